/*
 * Checks how CDChecker names a disk from the files and folders at and below its root, which files
 * it returns for upload, and whether it bans lossy compression or refuses the disk. Each test lays
 * out a fake disk of empty files and folders in a temporary folder, so names and layout alone
 * decide the type.
 */
package dicom.cdtypes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class CDCheckerTest {

    @TempDir
    Path tempDir;

    private final CDChecker checker = new CDChecker();

    /* Lays out a disk: a path ending in "/" is a folder, any other an empty file */
    private File disk(String name, String... paths) throws IOException {
        File base = tempDir.resolve(name).toFile();
        base.mkdirs();
        for (String path : paths) {
            File file = new File(base, path);
            // The parent is created first so nested paths such as Data/S1/1.dcm can be made in one
            // step.
            file.getParentFile().mkdirs();
            if (path.endsWith("/")) {
                file.mkdirs();
            } else {
                file.createNewFile();
            }
        }
        return base;
    }

    @Test
    void testDicomdirDisks() throws IOException {
        // A root DICOMDIR makes this an uploadable DICOMDIR disk even though the same tool file as
        // on the encrypted disk below is present.
        File standard = disk("standard", "DICOM/IM1", "A/", "DICOMDIR", "MKCRYPT.exe");
        CDType type = checker.CheckForCDType(standard);
        assertEquals("Standard Medical DICOM", type.Name());
        // Only the DICOMDIR file is returned; Main.AddDisk turns it into its parent folder.
        assertEquals(List.of(new File(standard, "DICOMDIR")), type.FoundFiles());
        assertEquals(CDType.EFileType.EDICOMDIR, type.FoundFileType());
        assertFalse(type.CannotUpload());
        assertFalse(type.LossyCompressionBanned());

        File ge = disk("ge", "A/Z01", "DICOMDIR");
        assertEquals("GE Medical", checker.CheckForCDType(ge).Name());
        assertEquals(List.of(new File(ge, "DICOMDIR")), checker.CheckForCDType(ge).FoundFiles());

        // A DICOMDIR one folder down still counts, as an unknown DICOMDIR disk.
        File other = disk("other", "PATIENT/DICOMDIR", "PATIENT/IMG1");
        assertEquals("Unknown DICOMDIR", checker.CheckForCDType(other).Name());
    }

    /**
     * Two disks checked by one CDChecker each get only their own files, so found files are not
     * carried from one check to the next.
     */
    @Test
    void testEachDiskKeepsItsOwnFiles() throws IOException {
        File first = disk("first", "DICOM/", "DICOMDIR");
        File second = disk("second", "DICOM/", "DICOMDIR");
        List<File> firstFiles = checker.CheckForCDType(first).FoundFiles();
        List<File> secondFiles = checker.CheckForCDType(second).FoundFiles();
        assertEquals(List.of(new File(first, "DICOMDIR")), firstFiles);
        assertEquals(List.of(new File(second, "DICOMDIR")), secondFiles);
    }

    @Test
    void testFolderDisksAndLossyBan() throws IOException {
        File vatech = disk("vatech", "ImplantDB/", "Data/1.dcm", "Data/2.DCM");
        CDType type = checker.CheckForCDType(vatech);
        assertEquals("Vatech DICOM", type.Name());
        // This layout returns its Data folder rather than the files in it, and the folder type
        // tells the caller to walk it.
        assertEquals(List.of(new File(vatech, "Data")), type.FoundFiles());
        assertEquals(CDType.EFileType.EFolder, type.FoundFileType());
        assertTrue(type.LossyCompressionBanned());

        File carestream = disk("carestream", "SimpleBrowser.exe", "Data/S1/1.dcm", "Data/S1/S2/2.dcm", "Data/S3/readme.txt");
        type = checker.CheckForCDType(carestream);
        assertEquals("Carestream DICOM", type.Name());
        // Two folders are found, S1/S2 among them, from a tree whose S3 folder holds only a text
        // file.
        assertEquals(2, type.FoundFiles().size());
        assertTrue(type.FoundFiles().contains(new File(carestream, "Data/S1/S2")));
        assertTrue(type.LossyCompressionBanned());

        assertEquals("Planmeca DICOM", checker.CheckForCDType(disk("planmeca", "Romexis_Viewer.exe", "1.dcm")).Name());
        assertEquals("i-CATVision CD", checker.CheckForCDType(disk("icat", "bin/Vision.exe", "data/1.dcm")).Name());
        // Loose .dcm files with no recognised marker still make a disk, and it does not ban lossy
        // compression.
        type = checker.CheckForCDType(disk("unknown", "images/1.dcm"));
        assertEquals("Unknown DICOM", type.Name());
        assertFalse(type.LossyCompressionBanned());
    }

    @Test
    void testDisksThatCannotBeUploaded() throws IOException {
        CDType type = checker.CheckForCDType(disk("encrypted", "MKCRYPT.exe", "PATIENT.ENC"));
        assertEquals("Known Encrypted Format", type.Name());
        assertTrue(type.CannotUpload());
        assertTrue(type.CannotUploadMessage().contains("Please send the password separately."));

        type = checker.CheckForCDType(disk("morita", "OneVolumeViewer.exe"));
        assertEquals("Proprietary J.Morita CD", type.Name());
        assertTrue(type.CannotUpload());
        assertTrue(type.CannotUploadMessage().contains("Please do NOT send it to Exemplar Labs."));

        type = checker.CheckForCDType(disk("sirona", "scan.gwg", "scan_vol_0/"));
        assertEquals("Sirona Proprietary Format", type.Name());
        // A type without a message of its own uses the default one.
        assertEquals(CDType.DefaultCannotUploadMessage(), type.CannotUploadMessage());

        assertTrue(checker.CheckForCDType(disk("newtom", "NNTViewer.exe", "Document/")).CannotUpload());
        // A disk with nothing recognised gives null rather than a type.
        assertNull(checker.CheckForCDType(disk("empty", "autorun.inf")));
    }
}
