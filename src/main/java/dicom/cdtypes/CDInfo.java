/*
 * Holds the scan result for one disk as public fields, which CDChecker.DoInitCheck fills in.
 */
package dicom.cdtypes;

import java.io.File;
import java.util.ArrayList;

public class CDInfo
{
    public String m_Name;
    public String m_Type;
    public ArrayList<File> m_Files;
    /**
     * These defaults are the restrictive case and stay so unless a detector matched the disk.
     */
    public boolean m_bCannotUpload = true;
    public String m_CannotUploadMessage;
    public boolean m_bNoDiskInDrive = true;
    public boolean m_bLossyCompressionBanned = true;

}
