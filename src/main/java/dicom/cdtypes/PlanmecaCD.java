/*
 * Detects a disc with no root DICOMDIR but with a root file whose name starts with the prefix
 * tested below, and reports every .dcm folder on the disc.
 */
package dicom.cdtypes;

import java.io.File;

public class PlanmecaCD extends CDType
{
    @Override
    public String Name()
    {
        return "Planmeca DICOM";
    }
    
    @Override
    public boolean FoundIn(File a_Base)
    {
        if(HasDICOMDIR(a_Base) != null)
            return false;
        
        if(!HasFileWithPrefix(a_Base, "Romexis"))
            return false;
        
        // The search starts at the root, so the root itself is included if it holds .dcm files.
        m_FoundFiles = FindDCMFoldersBelow(a_Base);
        if(m_FoundFiles.isEmpty())
            return false;
        
        m_FileType = EFileType.EFolder;
        return true;
    }
}
