/*
 * Detects a disc with a .gwg file at its root and a root folder whose path ends in "_vol_0"; it is
 * not uploadable and uses the default message.
 */
package dicom.cdtypes;

import java.io.File;

public class ProprietarySironaCD extends CDType
{
    @Override
    public String Name()
    {
        return "Sirona Proprietary Format";
    }
    
    @Override
    public boolean FoundIn(File a_Base)
    {            
        return HasFileWithExtension(a_Base, "gwg") && HasFolderWithEnding(a_Base, "_vol_0");
    }
    
    @Override
    public boolean CannotUpload()
    {
        return true;
    }
}
