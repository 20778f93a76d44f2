/*
 * Accepts directories whose path ends with the given text, ignoring case.
 */
package dicom.cdtypes;

import java.io.File;
import java.io.FileFilter;

public class FolderEndingFileFilter implements FileFilter
{
    private final String m_Ending;
    
    public FolderEndingFileFilter(String a_Ending)
    {
        m_Ending = a_Ending;
    }
    
    @Override
    public boolean accept(File a_File)
    {
        if(!a_File.isDirectory())
            return false;
        
        // The absolute path is tested, not just the name; for a suffix without a separator, such
        // as "_vol_0", the result is the same.
        String Name = a_File.getAbsolutePath();
        int Offset = Name.length() - m_Ending.length();
        return Name.regionMatches(true, Offset, m_Ending, 0, m_Ending.length());
    }
    
}
