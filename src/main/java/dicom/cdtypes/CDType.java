/*
 * Base detector for one disc layout. A subclass overrides FoundIn to test a disc root; on success
 * it records what it found in m_FoundFiles and m_FileType, which CDChecker reads back through the
 * accessors. The base rejects every disc, allows upload and lossy compression, and uses the
 * default refusal message. The protected helpers wrap File.listFiles with this package's filters,
 * and each returns null or false when its argument is not a directory or the listing fails.
 */
package dicom.cdtypes;

import java.io.File;
import java.util.ArrayList;

public class CDType
{
    /**
     * Tells whether m_FoundFiles holds a DICOMDIR file or folders of .dcm files.
     */
    public enum EFileType
    {
        EUnknown,
        EDICOMDIR,
        EFolder
    }
    
    /**
     * CDChecker reads this field and replaces it with a new list before each FoundIn call.
     */
    protected ArrayList<File> m_FoundFiles = new ArrayList<File>();
    protected EFileType m_FileType = EFileType.EUnknown;
    
    EFileType FoundFileType()
    {
        return m_FileType;
    }
    
    ArrayList<File> FoundFiles()
    {
        return m_FoundFiles;
    }
    
    public String Name()
    {
        // Gives the fully qualified class name, such as "dicom.cdtypes.CDType", unless a subclass
        // supplies a label.
        return this.getClass().getName();
    }
    
    public boolean FoundIn(File a_Base)
    {
        return false;
    }
    
    public boolean CannotUpload()
    {
        return false;
    }

    /**
     * The text is HTML so that a Swing dialog or label renders the line breaks.
     */
    public static String DefaultCannotUploadMessage()
    {
        String Message = "<html>";

        Message += "This disk cannot be uploaded automatically.<br/>";
        Message += "Please ZIP the contents of the disk, and send it to Exemplar Labs.<br/>";
        Message += "<br/>";
        Message += "You can upload it to your sFTP account, or use Exemplar Labs' MailBigFile service.<br/>";
        Message += "<br/>";
        Message += "Find more info about these on Exemplar Labs' website.<br/>";
        Message += "</html>";

        return Message;
    }

    public String CannotUploadMessage()
    {
        return DefaultCannotUploadMessage();
    }

    boolean LossyCompressionBanned()
    {
        return false;
    }

    /**
     * Returns the first regular file whose name matches ignoring case, in listFiles order, or
     * null.
     */
    protected File HasFile(File a_File, String a_Name)
    {
        if(!a_File.isDirectory())
            return null;
        
        FixedFileFilter Filter = new FixedFileFilter(a_Name);
        File [] FileList = a_File.listFiles(Filter);
        if(FileList != null && FileList.length > 0)
            return FileList[0];
        
        return null;
    }
    
    protected boolean HasFileWithExtension(File a_File, String a_Ext)
    {
        if(!a_File.isDirectory())
            return false;
        
        ExtensionFileFilter Filter = new ExtensionFileFilter(a_Ext);
        File [] FileList = a_File.listFiles(Filter);
        return (FileList != null && FileList.length > 0);
    }
    
    protected boolean HasFileWithPrefix(File a_File, String a_Prefix)
    {
        if(!a_File.isDirectory())
            return false;
        
        PrefixFileFilter Filter = new PrefixFileFilter(a_Prefix);
        File [] FileList = a_File.listFiles(Filter);
        return (FileList != null && FileList.length > 0);
    }
    
    /**
     * Searches depth first: the folder itself, then each subfolder in listing order. Symbolic
     * links are not followed, so linked folders cannot cause endless recursion.
     */
    protected File HasFileBelow(File a_File, String a_Name)
    {
        if(!a_File.isDirectory())
            return null;
        
        File Found = HasFile(a_File, a_Name);
        if(Found != null)
            return Found;
        
        File [] Files = a_File.listFiles(new DirectoryFilter());
        if(Files == null)
            return null;
        
        for(int I = 0; I < Files.length; I++)
        {
            Found = HasFileBelow(Files[I], a_Name);
            if(Found != null)
                return Found;
        }
        
        return null;
    }
    
    protected File FindFolder(File a_File, String a_Name)
    {
        if(!a_File.isDirectory())
            return null;
        
        FixedFolderFilter Filter = new FixedFolderFilter(a_Name);
        File [] FileList = a_File.listFiles(Filter);
        if(FileList != null && FileList.length > 0)
            return FileList[0];
        
        return null;
    }
    
    protected boolean HasFolder(File a_File, String a_Name)
    {
        File Folder = FindFolder(a_File, a_Name);
        return Folder != null;
    }
    
    protected boolean HasFolderWithEnding(File a_File, String a_Ending)
    {
        if(!a_File.isDirectory())
            return false;
        
        FolderEndingFileFilter Filter = new FolderEndingFileFilter(a_Ending);
        File [] FileList = a_File.listFiles(Filter);
        return FileList != null && FileList.length > 0;
    }
    
    protected File HasDICOMDIR(File a_File)
    {
        return HasFile(a_File, "DICOMDIR");
    }
    
    /**
     * Like FindFolder, but the folder only counts when it directly holds a .dcm file.
     */
    protected File HasDCMFolder(File a_File, String a_Name)
    {
        if(!a_File.isDirectory())
            return null;
        
        FixedFolderFilter Filter = new FixedFolderFilter(a_Name);
        File [] FileList = a_File.listFiles(Filter);
        if(FileList != null && FileList.length > 0)
        {
            // Found a folder with that name - but does it have DCM files in it ?
            if(IsDCMFolder(FileList[0]))
                return FileList[0];
            
            return null;
        }
        
        return null;
    }
    
    /**
     * Collects in pre-order every folder, a_File included, that directly holds a .dcm file; a tree
     * with none gives an empty list.
     */
    protected ArrayList<File> FindDCMFoldersBelow(File a_File)
    {
        if(!a_File.isDirectory())
            return null;
        
        ArrayList<File> DCMFolders = new ArrayList<File>();
        
        if(IsDCMFolder(a_File))
            DCMFolders.add(a_File);
        
        File [] Files = a_File.listFiles(new DirectoryFilter());
        if(Files != null)
        {
            for(int I = 0; I < Files.length; I++)
            {
                ArrayList<File> Found = FindDCMFoldersBelow(Files[I]);
                DCMFolders.addAll(Found);
            }
        }
        return DCMFolders;
    }
    
    /**
     * Only files directly inside the folder count, not files in its subfolders.
     */
    protected boolean IsDCMFolder(File a_File)
    {
        return HasFileWithExtension(a_File, "dcm");
    }
}
