/*
 * Fallback that accepts any disc where some folder directly holds .dcm files, and reports all such
 * folders.
 */
package dicom.cdtypes;

import java.io.File;

public class UnknownDICOMCD extends CDType
{
    @Override
    public String Name()
    {
        return "Unknown DICOM";
    }
    
    @Override
    public boolean FoundIn(File a_Base)
    {
        m_FoundFiles = FindDCMFoldersBelow(a_Base);
        if(m_FoundFiles.isEmpty())
            return false;
        
        m_FileType = EFileType.EFolder;
        return true;
    }
}
