/*
 * Detects a disc with SimpleBrowser.exe at its root and a Data folder holding .dcm folders beneath
 * it, and reports those folders.
 */
package dicom.cdtypes;

import java.io.File;

public class CarestreamCD extends CDType
{
    @Override
    public String Name()
    {
        return "Carestream DICOM";
    }
    
    @Override
    public boolean FoundIn(File a_Base)
    {
        // A DICOMDIR at the root rules this type out, leaving such discs to the DICOMDIR-based
        // types.
        if(HasDICOMDIR(a_Base) != null)
            return false;
        
        if(HasFile(a_Base, "SimpleBrowser.exe") == null)
            return false;
        
        File DataFolder = FindFolder(a_Base, "Data");
        if(DataFolder == null)
            return false;
        
        // Replaces the list that CDChecker reset with the folders found.
        m_FoundFiles = FindDCMFoldersBelow(DataFolder);
        if(m_FoundFiles.isEmpty())
            return false;
        
        m_FileType = EFileType.EFolder;
        return true;
    }
    
    @Override
    boolean LossyCompressionBanned()
    {
        return true;
    }
}
