/*
 * Accepts regular files whose name ends with a given extension, ignoring case.
 */
package dicom.cdtypes;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter
{
    private String m_Extension;
    
    public ExtensionFileFilter(String a_Extension)
    {
        m_Extension = a_Extension;
        // Adding the dot here means both "dcm" and ".dcm" match "IMG1.DCM", while a file named
        // "IMGxdcm" is rejected.
        if(!m_Extension.startsWith("."))
            m_Extension = "." + m_Extension;
    }
    
    @Override
    public boolean accept(File a_File)
    {
        if(!a_File.isFile())
            return false;
        
        String Name = a_File.getName();
        // A name shorter than the extension gives a negative offset, for which regionMatches
        // returns false.
        int Offset = Name.length() - m_Extension.length();
        return Name.regionMatches(true, Offset, m_Extension, 0, m_Extension.length());
    }
}
