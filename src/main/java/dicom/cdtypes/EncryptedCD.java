/*
 * Detects a disc by any one of several helper programs at its root. It marks the disc as not
 * uploadable and gives its own message, which asks for the password to be sent separately.
 */
package dicom.cdtypes;

import java.io.File;

public class EncryptedCD extends CDType
{
    @Override
    public String Name()
    {
        return "Known Encrypted Format";
    }
    
    @Override
    public boolean FoundIn(File a_Base)
    {
        // Names match ignoring case, since FixedFileFilter uses equalsIgnoreCase. The first hit
        // ends the check.
        return HasFile(a_Base, "MKCRYPT.exe") != null
            || HasFile(a_Base, "SVOLBRO.EXE") != null
            || HasFile(a_Base, "passpad.exe") != null
            || HasFile(a_Base, "decrypt.bat") != null
            || HasFile(a_Base, "patunzip.exe") != null
            || HasFile(a_Base, "Unzip Utility.exe") != null;
    }
    
    @Override
    public boolean CannotUpload()
    {
        return true;
    }
    
    @Override
    public String CannotUploadMessage()
    {
        // HTML for display in a Swing component; it differs from the default message by asking for
        // the password to be sent separately.
        String Message = "<html>";
        
        Message += "This disk cannot be uploaded automatically.<br/>";
        Message += "Please ZIP the contents of the disk, and send it to Exemplar Labs. Please send the password separately.<br/>";
        Message += "<br/>";
        Message += "You can upload the Zip file to your sFTP account, or use Exemplar Labs' MailBigFile service.<br/>";
        Message += "<br/>";
        Message += "Find more info on the Knowledge Base page of Exemplar Labs' website.<br/>";
        Message += "</html>";
        
        return Message;
    }

}
