/*
 * Accepts regular files whose name equals the given name ignoring case, so "dicomdir" matches
 * "DICOMDIR"; folders with that name are rejected.
 */
package dicom.cdtypes;

import java.io.File;
import java.io.FileFilter;

public class FixedFileFilter implements FileFilter
{
    private final String m_Name;
    
    public FixedFileFilter(String a_Name)
    {
        m_Name = a_Name;
    }
    
    @Override
    public boolean accept(File a_File)
    {
        if(!a_File.isFile())
            return false;
        
        return a_File.getName().equalsIgnoreCase(m_Name);
    }
    
}
