/*
 * Detects a disc with either of two viewer programs at its root. It marks the disc as not
 * uploadable, with a message asking for a DICOM disc instead of this one.
 */
package dicom.cdtypes;

import java.io.File;

public class JMoritaCD extends CDType
{
    @Override
    public String Name()
    {
        return "Proprietary J.Morita CD";
    }
    
    @Override
    public boolean FoundIn(File a_Base)
    {            
        // The second name is only checked when the first is absent; both match ignoring case.
        return HasFile(a_Base, "OneVolumeViewer.exe") != null
            || HasFile(a_Base, "ODViewer.exe") != null;
    }
    
    
    @Override
    public boolean CannotUpload()
    {
        return true;
    }

    
    @Override
    public String CannotUploadMessage()
    {
        String Message =
                "<html>This disk has a Proprietary encoding. <br/>Please do NOT send it to Exemplar Labs.<br/>"
                + "<br/>Please request a DICOM CD from the scanning centre.<br/></html>";
        
        return Message;
    }
    
    @Override
    boolean LossyCompressionBanned()
    {
        return true;
    }

}
