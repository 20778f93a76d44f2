/*
 * Detects a disc with both an NNTViewer.exe file and a Document folder at its root; it is not
 * uploadable and uses the default message.
 */
package dicom.cdtypes;

import java.io.File;

public class NewTomCD extends CDType
{
    @Override
    public String Name()
    {
        return "NewTom CD";
    }
    
    @Override
    public boolean FoundIn(File a_Base)
    {
        return HasFile(a_Base, "NNTViewer.exe") != null
            && HasFolder(a_Base, "Document");
    }
    
    @Override
    public boolean CannotUpload()
    {
        return true;
    }

    @Override
    boolean LossyCompressionBanned()
    {
        return true;
    }
}
