/*
 * Detects a disc with a folder named A and a DICOMDIR at its root, and reports that DICOMDIR as
 * the only found file.
 */
package dicom.cdtypes;

import java.io.File;

public class GEMedicalCD extends CDType
{
    @Override
    public String Name()
    {
        return "GE Medical";
    }
    
    @Override
    public boolean FoundIn(File a_Base)
    {
        if(!HasFolder(a_Base, "A"))
            return false;
        
        File Found = HasDICOMDIR(a_Base);
        if(Found == null)
            return false;
        
        m_FoundFiles.add(Found);
        m_FileType = EFileType.EDICOMDIR;
        return true;
    }
}
