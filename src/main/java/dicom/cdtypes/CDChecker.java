/*
 * Finds removable disks and works out the layout of each by trying a fixed list of CDType
 * detectors in turn. DoInitCheck calls FindRemovableDisks, runs CheckForCDType on each readable
 * disk, and fills m_DiskInfoList with one CDInfo per disk; CDInfo() hands that list out. The
 * detector objects are created once and reused for every disk, so each one's found-file list is
 * reset before it is probed. Errors are shown to the user in a dialog queued on the Swing event
 * thread.
 */
package dicom.cdtypes;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;

public class CDChecker
{
    private final CDType [] m_CDTypes;
    private ArrayList<CDInfo> m_DiskInfoList = new ArrayList<CDInfo>();
    
    public CDChecker()
    {
        // This is the probe order, and the first match wins. Specific layouts come first, then the
        // catch-alls UnknownDICOMDIRCD and UnknownDICOMCD, which match most DICOM discs. The three
        // types that report CannotUpload come last, so they are only chosen when no earlier type
        // matched.
        m_CDTypes = new CDType[14];
        m_CDTypes[0] = new StandardMedicalCD();
        m_CDTypes[1] = new GEMedicalCD();
        m_CDTypes[2] = new ToshibaCD();
        m_CDTypes[3] = new SoredexCD();
        m_CDTypes[4] = new CarestreamCD();
        m_CDTypes[5] = new VatechCD();
        m_CDTypes[6] = new PlanmecaCD();
        m_CDTypes[7] = new iCATVisionCD();
        m_CDTypes[8] = new UnknownDICOMDIRCD();
        m_CDTypes[9] = new UnknownDICOMCD();
        m_CDTypes[10] = new EncryptedCD();
        m_CDTypes[11] = new ProprietarySironaCD(); // cannot upload
        m_CDTypes[12] = new NewTomCD(); // cannot upload
        m_CDTypes[13] = new JMoritaCD(); // cannot upload
    }
    
    public void DoInitCheck()
    {
        // Results from an earlier call are dropped, so the list only ever describes the latest
        // scan.
        m_DiskInfoList.clear();
        
        FileSystemView fsv = FileSystemView.getFileSystemView();
        
        ArrayList<File> Disks = FindRemovableDisks();
        
        for(File Disk : Disks)
        {
            try
            {
                CDInfo DiskInfo = new CDInfo();
                DiskInfo.m_Name = fsv.getSystemDisplayName(Disk);
                // Falls back to the path, for example a drive root, when the platform gives no
                // display name.
                if(DiskInfo.m_Name.isEmpty())
                    DiskInfo.m_Name = Disk.getAbsolutePath();
                
                boolean bExists = Disk.exists();
                boolean bRead = Disk.canRead();
                
                // A disk that fails exists or canRead is listed as "No disk found", with m_Files
                // and m_CannotUploadMessage left null.
                if(bExists && bRead)
                {
                    DiskInfo.m_bNoDiskInDrive = false;

                    CDType FoundType = CheckForCDType(Disk);

                    if(FoundType == null)
                    {
                        DiskInfo.m_Type = "Unknown disk type";
                        // The CDInfo defaults leave m_bCannotUpload true, so an unrecognised disk
                        // is reported as not uploadable.
                        DiskInfo.m_CannotUploadMessage = CDType.DefaultCannotUploadMessage(); // cannotupload = true, so need a message
                    }
                    else
                    {
                        DiskInfo.m_Type = FoundType.Name();
                        DiskInfo.m_Files = FoundType.FoundFiles();
                        DiskInfo.m_bCannotUpload = FoundType.CannotUpload();
                        DiskInfo.m_CannotUploadMessage = FoundType.CannotUploadMessage();
                        DiskInfo.m_bLossyCompressionBanned = FoundType.LossyCompressionBanned();
                    }
                }
                else
                {
                    DiskInfo.m_Type = "No disk found";
                    DiskInfo.m_bNoDiskInDrive = true;
                }
                
                m_DiskInfoList.add(DiskInfo);
            }
            catch (Exception e)
            {
                // A failure on one disk skips only that disk; the loop goes on with the rest.
                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "ERROR - An error occurred while trying to read from a disk drive !","DICOM Uploader", JOptionPane.ERROR_MESSAGE));
            }
        }
    }
    
    /**
     * Uses one of two strategies, depending on whether the file system has a single root "/" or
     * several roots. It returns an empty list when there are no roots, and returns the disks found
     * so far if an exception is caught.
     */
    public ArrayList<File> FindRemovableDisks()
    {
        ArrayList<File> DiskList = new ArrayList<File>();

        try
        {
            FileSystemView fsv = FileSystemView.getFileSystemView();
            File[] Disks = File.listRoots();

            if(Disks == null)
                return DiskList;


            if(Disks.length <= 0)
                return DiskList;

            if(Disks.length == 1 && Disks[0].getAbsolutePath().equals("/"))
            {
                // A single root "/": removable media are looked up under /Volumes

                // Filter out the largest volumes (e.g. Mac OSX sysem disk)
                File[] Vols = Disks[0].listFiles(new FixedFolderFilter("Volumes"));
                // Only the first entry named "Volumes" (any case) is searched; without one the
                // list stays empty.
                if(Vols != null && Vols.length >= 1)
                {
                    Vols = Vols[0].listFiles(new DirectoryFilter());
                    if(Vols != null)
                    {
                        for(int V = 0; V < Vols.length; V++)
                        {
                            // Volumes larger than 10240 MB are skipped. An 8 GB volume gives
                            // 8589934592 / 1048576 = 8192 MB and is kept, while a 500 GB disk
                            // gives about 476837 MB and is dropped. getTotalSpace returns 0 when
                            // the size is unknown, so such a volume is kept.
                            long MaxSize = 10240; /* 10Gigabytes expressed in Megabytes */
                            long Size = Vols[V].getTotalSpace();

                            Size = Size / (1024 * 1024); /* Bytes to MegaBytes */

                            if(Size <= MaxSize)
                                DiskList.add(Vols[V]);
                        }
                    }
                }
            }
            else
            {
                // Several roots: keep those reported as CD drives

                for(File CheckFile : Disks)
                {
                    String Type = fsv.getSystemTypeDescription(CheckFile);
                    if(Type == null)
                        continue;
                    
                    // Only roots whose system type description is "CD Drive" (any case) are kept,
                    // and only if they exist and are readable.
                    if(Type.equalsIgnoreCase("CD Drive"))
                    {
                        boolean bExists = CheckFile.exists();
                        boolean bRead = CheckFile.canRead();
                        
                        if(bExists && bRead)
                            DiskList.add(CheckFile);
                    }
                }
            }
        }
        catch(Exception e)
        {
            System.err.println("CDChecker.FindRemovableDisks Error: " + e.getMessage());
            e.printStackTrace();

            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, "ERROR - An error occurred while trying to detect disk drives !","DICOM Uploader", JOptionPane.ERROR_MESSAGE));
        }
        
        return DiskList;
    }
    
    public CDType CheckForCDType(File a_Base)
    {
        for(int I = 0; I < m_CDTypes.length; I++)
        {
            // Starting each probe with an empty list stops files found on a previous disk, or by a
            // type that failed part way, from leaking into this result.
            m_CDTypes[I].m_FoundFiles = new ArrayList<File>();
            if(m_CDTypes[I].FoundIn(a_Base))
            {
                return m_CDTypes[I];
            }
        }
        // Null means no detector matched; DoInitCheck turns this into "Unknown disk type".
        return null;
    }
            
    public ArrayList<CDInfo> CDInfo()
    {
        // Returns the live list, not a copy, so the next DoInitCheck clears it.
        return m_DiskInfoList;
    }
}
