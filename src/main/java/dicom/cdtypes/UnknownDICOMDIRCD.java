/*
 * Fallback that accepts a disc with a DICOMDIR anywhere below the root, and reports the first one
 * found in depth-first order.
 */
package dicom.cdtypes;

import java.io.File;

public class UnknownDICOMDIRCD extends CDType
{
    @Override
    public String Name()
    {
        return "Unknown DICOMDIR";
    }
    
    @Override
    public boolean FoundIn(File a_Base)
    {
        File Found = HasFileBelow(a_Base, "DICOMDIR");
        if(Found == null)
            return false;
        
        m_FoundFiles.add(Found);
        m_FileType = EFileType.EDICOMDIR;
        return true;
    }
}
