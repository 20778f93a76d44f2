/*
 * Checks that Main.IdtDcmSnd.addFile assigns each file the transfer syntax that DicomCompress's
 * own rules predict: once with the compress tickbox cleared and once with it set, reading the
 * result back with getFileTransferSyntaxUID(0). The expected values come from shouldCompress and
 * isLossyAllowed on the dataset read up to the pixel data. The test therefore exercises the syntax
 * decision, not the encoded output. Files with known-problem names, and files the harness cannot
 * parse, are skipped, and mismatches are gathered and reported together at the end.
 */
package dicom;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.io.DicomInputStream;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class IdtDcmSndTest {

    private Main main;
    private Main.IdtDcmSnd dcmsnd;
    @TempDir
    Path tempDir;

    /**
     * Runs before each test. createGUI is called before IdtDcmSnd is created through main.new, and
     * the tickbox setter used later is called on this same Main.
     */
    @BeforeEach
    void setUp() {
        // Create a new Main instance before each test.
        main = new Main();
        // Create the GUI elements on the main instance.
        main.createGUI();
        // Instantiate the inner class, linking it to the 'main' instance.
        dcmsnd = main.new IdtDcmSnd();
    }

    @Test
    void testAddFile_CompressionDecision() {
        // 1. Check for directory
        File inputDir = new File("test_dicom_files");
        // Without the directory the test returns with no assertion and so passes.
        if (!inputDir.exists() || !inputDir.isDirectory()) {
            System.out.println("Skipping test: test_dicom_files directory not found.");
            return;
        }

        File[] files = inputDir.listFiles();
        if (files == null || files.length == 0) {
            System.out.println("Skipping test: No files in test_dicom_files.");
            return;
        }

        List<String> failures = new ArrayList<>();

        for (File testFile : files) {
            String name = testFile.getName();
            if (!testFile.isFile())
                continue;

            // Skip broken files known to fail parsing
            if (name.equals("badVR.dcm") ||
                    name.startsWith("liver") ||
                    name.contains("truncated") ||
                    name.contains("too_short") ||
                    name.contains("nested_priv_SQ")) {
                System.out.println("Skipping known broken/problematic file: " + name);
                continue;
            } else if (name.equals("empty_charset_LEI.dcm") ||
                    name.startsWith("SC_rgb_small_odd") ||
                    name.startsWith("SC_ybr_full_422") ||
                    name.equals("test-SR.dcm") ||
                    name.startsWith("no_meta") ||
                    name.equals("priv_SQ.dcm") ||
                    name.startsWith("reportsi") ||
                    name.equals("image_with_overlays.dcm")) {
                // This group matches the known-broken names in DicomCompressTest, plus
                // image_with_overlays.dcm, which that test does not list.
                System.out.println("Skipping known broken/problematic file: " + name);
                continue;
            }

            System.out.println("\nTesting addFile with: " + name);

            // Parse file to get dataset and TS for logic determination
            String incomingTS = null;
            Attributes dcmObj = null;
            // Reads the file the same way compressFileImages does, meta header first and then the
            // dataset stopping at PixelData, so the predictions use the same attributes.
            try (DicomInputStream dis = new DicomInputStream(testFile)) {
                dis.readFileMetaInformation();
                incomingTS = dis.getFileMetaInformation().getString(Tag.TransferSyntaxUID);
                dcmObj = dis.readDataset(-1, Tag.PixelData);
            } catch (Exception e) {
                System.out.println("  Skipping file (unparseable by test harness): " + e.getMessage());
                continue;
            }

            boolean shouldCompress = DicomCompress.shouldCompress(incomingTS, dcmObj);
            boolean isLossyAllowed = DicomCompress.isLossyAllowed(dcmObj);

            // Calculate Expectations
            // 1. Lossless (Checkbox Unchecked): Only compress uncompressed files. Target is
            // Lossless (90).
            String expectedLosslessTS = shouldCompress ? "1.2.840.10008.1.2.4.90" : incomingTS;

            // 2. Lossy (Checkbox Checked):
            String expectedLossyTS;
            // Example: an Explicit VR Little Endian image with positive Rows and Columns and
            // BitsStored 12 expects .4.90 with the box unchecked and .4.91 with it checked. With
            // BitsStored 32, isLossyAllowed is false and both cases expect .4.90. A
            // JPEG-compressed input expects its own syntax both times.
            if (shouldCompress) {
                if (isLossyAllowed) {
                    expectedLossyTS = "1.2.840.10008.1.2.4.91"; // Lossy
                } else {
                    expectedLossyTS = "1.2.840.10008.1.2.4.90"; // Force Lossless when Lossy is not allowed
                }
            } else {
                expectedLossyTS = incomingTS; // Not compressed, copy as-is
            }

            // Test Case 1: Compress Lossless
            main.setCompressTickboxSelected(false);
            // Each case uses a fresh instance with a single addFile call, so index 0 is the file
            // just added.
            dcmsnd = main.new IdtDcmSnd(); // Reset

            dcmsnd.addFile(testFile);
            String assignedTS1 = dcmsnd.getFileTransferSyntaxUID(0);

            System.out.println("  Lossy Unchecked -> Expected: " + expectedLosslessTS + ", Got: " + assignedTS1);
            if (!expectedLosslessTS.equals(assignedTS1)) {
                failures.add(name + " (Lossless Unchecked): Expected " + expectedLosslessTS + ", Got " + assignedTS1);
            }

            // Test Case 2: Compress Lossy (only if checkbox is true)
            main.setCompressTickboxSelected(true);
            dcmsnd = main.new IdtDcmSnd(); // Reset
            dcmsnd.addFile(testFile);
            String assignedTS2 = dcmsnd.getFileTransferSyntaxUID(0);

            System.out.println("  Lossy Checked   -> Expected: " + expectedLossyTS + ", Got: " + assignedTS2);
            if (!expectedLossyTS.equals(assignedTS2)) {
                failures.add(name + " (Lossy Checked): Expected " + expectedLossyTS + ", Got " + assignedTS2);
            }
        }

        // Checked once after all files, so every mismatch is listed with its file name and tickbox
        // case.
        if (!failures.isEmpty()) {
            Assertions.fail(
                    "Test finished with " + failures.size() + " failures:\n" + String.join("\n", failures));
        }
    }
}
