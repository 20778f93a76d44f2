/*
 * Detects a disc with a root file starting with the tested prefix, an IMGDATA folder and a root
 * DICOMDIR, and reports that DICOMDIR. Because StandardMedicalCD and the earlier types in
 * CDChecker's list are probed first, a disc that also matches one of them is classed as that type.
 */
package dicom.cdtypes;

import java.io.File;

public class SoredexCD extends CDType
{
    @Override
    public String Name()
    {
        return "Soredex or Instrumentarium DICOM";
    }
    
    @Override
    public boolean FoundIn(File a_Base)
    {
        if(!HasFileWithPrefix(a_Base, "OnDemand3D"))
            return false;
        
        if(!HasFolder(a_Base, "IMGDATA"))
            return false;
        
        File Found = HasDICOMDIR(a_Base);
        if(Found == null)
            return false;
        
        m_FoundFiles.add(Found);
        m_FileType = EFileType.EDICOMDIR;
        return true;
    }
}
