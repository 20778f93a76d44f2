/*
 * Detects a disc with an IMAGES folder and a DICOMDIR at its root, and reports that DICOMDIR as
 * its only found file.
 */
package dicom.cdtypes;

import java.io.File;

public class ToshibaCD extends CDType
{
    @Override
    public String Name()
    {
        return "Toshiba Medical";
    }
    
    @Override
    public boolean FoundIn(File a_Base)
    {
        if(!HasFolder(a_Base, "IMAGES"))
            return false;
        
        File Found = HasDICOMDIR(a_Base);
        if(Found == null)
            return false;
        
        m_FoundFiles.add(Found);
        m_FileType = EFileType.EDICOMDIR;
        return true;
    }
}
