/*
 * Accepts regular files whose name starts with the given prefix, ignoring case. A name shorter
 * than the prefix fails, because regionMatches returns false when the region runs past its end.
 */
package dicom.cdtypes;

import java.io.File;
import java.io.FileFilter;

public class PrefixFileFilter implements FileFilter
{
    private final String m_Prefix;
    
    public PrefixFileFilter(String a_Prefix)
    {
        m_Prefix = a_Prefix;
    }
    
    @Override
    public boolean accept(File a_File)
    {
        if(!a_File.isFile())
            return false;
        
        return a_File.getName().regionMatches(true, 0, m_Prefix, 0, m_Prefix.length());
    }
    
}
