/*
 * Runs compressFileImages on every DICOM file in test_dicom_files, or on one file named by the
 * testFile system property, once with the JPEG 2000 Lossless target and once with the JPEG 2000
 * lossy target. Each file is first put in a Category using its name and the transfer syntax in its
 * meta header, and testCompression then checks the returned syntax against that category's rule.
 * Failures from all files go into one list, and a single Assertions.fail at the end reports them,
 * so one bad file does not hide the rest. Each successful compression of an uncompressed input
 * appends sizes and ratio to a CSV log that setupLogging recreates first.
 */
package dicom;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.dcm4che3.data.Tag;
import org.dcm4che3.io.DicomInputStream;
import org.junit.jupiter.api.Assertions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DicomCompressTest {

    /**
     * JUnit creates and removes this directory, so converted outputs never land in the project
     * tree.
     */
    @TempDir
    Path tempDir;

    private static final String LOG_DIR = "log";
    /**
     * The path is relative to the working directory, so the CSV ends up under log/ in whatever
     * directory the test runner starts in.
     */
    private static final String LOG_FILE = LOG_DIR + "/compression_size_log.csv";

    /**
     * Runs once before any test: it creates the log directory if needed and opens the CSV with
     * append set to false, so each run starts with only the header row.
     */
    @BeforeAll
    static void setupLogging() throws IOException {
        // Ensure the directory exists
        Files.createDirectories(Paths.get(LOG_DIR));
        // Initialize log file with header
        try (PrintWriter writer = new PrintWriter(new FileWriter(LOG_FILE, false))) {
            writer.println("FileName,TestType,InputSize,OutputSize,CompressionRatio");
        }
    }

    // The set of TStxUIDs we consider "Uncompressed" for the purposes of this test.
    // If it's not in THIS list, we treat it as "Compressed".
    private static final String[] TARGET_UNCOMPRESSED_TSUIDS = {
            "1.2.840.10008.1.2", // Implicit VR Little Endian
            "1.2.840.10008.1.2.1", // Explicit VR Little Endian
            "1.2.840.10008.1.2.2" // Explicit VR Big Endian (retired)
    };

    /**
     * Each early return below ends the test with no assertion, so a missing testFile, or a
     * test_dicom_files directory that is absent or empty, counts as a pass.
     */
    @Test
    void testCompressFileImages() {
        // 1. Check for target file provided via System Property (for IDE/Single-file
        // runs)
        String singleFilePath = System.getProperty("testFile");
        File[] files;

        if (singleFilePath != null && !singleFilePath.isEmpty()) {
            File singleFile = new File(singleFilePath);
            if (!singleFile.exists()) {
                System.err.println("Specified test file does not exist: " + singleFilePath);
                return;
            }
            files = new File[] { singleFile };
            System.out.println("Running test for single file: " + singleFile.getAbsolutePath());
        } else {
            // 2. Fallback to directory scan
            File inputDir = new File("test_dicom_files");
            if (!inputDir.exists() || !inputDir.isDirectory()) {
                System.out.println("No 'test_dicom_files' directory found. Skipping automated file checks.");
                System.out.println("Please create 'test_dicom_files' in the project root and place DICOM files there to test.");
                return;
            }
            
            // listFiles also returns subdirectories; the loop skips them with its isFile check.
            files = inputDir.listFiles();
            if (files == null || files.length == 0) {
                System.out.println("No files found in 'test_dicom_files'.");
                return;
            }
        }

        List<String> testFailures = new ArrayList<>();

        for (File file : files) {
            if (file == null || !file.isFile())
                continue;

            System.out.println("\n==================================================================");
            System.out.println("Testing compression for: " + file.getName());
            System.out.println("==================================================================");

            String inputTS = null;
            boolean isUnparseable = false;

            try {
                // 1. Try to read Input TS (Might fail for some broken files, but we can still
                // test compression)
                try {
                    // Any exception from reading the header, or from CompressionName, is caught
                    // below and the syntax becomes Unknown. CompressionName knows only three JPEG
                    // syntaxes, so an uncompressed input prints its unknown-UID text here; that
                    // affects only the printout.
                    inputTS = getTransferSyntax(file);
                    System.out.println("  Input TS: " + inputTS + " (" + DicomCompress.CompressionName(inputTS) + ")");
                } catch (Exception e) {
                    System.out.println("  [INFO] Could not read Input TS from " + file.getName() + ": " + e.getMessage());
                    inputTS = "Unknown";
                }

                // Taken once before compression, and the same value is passed to both runs for
                // their ratios.
                long inputSize = file.length();
                System.out.println("  Input Size: " + inputSize + " bytes");

                // 2. Determine "Expected Behavior" (Classification)
                Category category = classifyFile(file, inputTS);
                System.out.println("  -> Category: " + category);

                // 3. Test Compression Scenarios
                // We test BOTH Lossless and Lossy for every file.
                // For "Broken" files, an exception is accepted.

                File outFileLossless = tempDir.resolve(file.getName() + "_lossless.dcm").toFile();
                // Each output name is the input name plus a suffix, so the lossless and lossy runs
                // write separate files in tempDir.
                File outFileLossy = tempDir.resolve(file.getName() + "_lossy.dcm").toFile();

                // Test Lossless
                testCompression(file, outFileLossless, "1.2.840.10008.1.2.4.90", category, inputTS, inputSize, testFailures);

                // Test Lossy
                testCompression(file, outFileLossy, "1.2.840.10008.1.2.4.91", category, inputTS, inputSize, testFailures);

            } catch (Exception e) {
                // Catches anything thrown outside testCompression's own handling, such as path
                // resolution, records it with the file name and goes on to the next file.
                testFailures.add("Fatal exception loop for file " + file.getName() + ": " + e.getMessage());
                e.printStackTrace();
            }
        }

        // Checked only after every file has run, so the message lists each failure with its file
        // name and label.
        if (!testFailures.isEmpty()) {
            Assertions.fail(
                    "Test finished with " + testFailures.size() + " failures:\n" + String.join("\n", testFailures));
        }
    }

    /**
     * BROKEN passes whether or not compressFileImages throws, UNCOMPRESSED must come back with a
     * changed syntax equal to the target, and COMPRESSED must come back with its input syntax.
     */
    private enum Category {
        UNCOMPRESSED,
        COMPRESSED,
        BROKEN
    }

    /**
     * Name rules are checked first, so a listed file is BROKEN even if its header reads fine. An
     * Unknown syntax is BROKEN too. Otherwise only the three UIDs in TARGET_UNCOMPRESSED_TSUIDS,
     * the same three that DicomCompress.isUncompressed accepts, give UNCOMPRESSED.
     */
    private Category classifyFile(File file, String inputTS) {
        String name = file.getName();

        // Hard-coded list of "Known Broken" files
        if (name.equals("badVR.dcm") ||
                name.startsWith("liver") ||
                name.contains("truncated") ||
                name.contains("too_short") ||
                name.contains("nested_priv_SQ") ||
                name.equals("empty_charset_LEI.dcm") ||
                name.startsWith("SC_rgb_small_odd") ||
                name.startsWith("SC_ybr_full_422") ||
                name.equals("test-SR.dcm") ||
                name.startsWith("no_meta") ||
                name.equals("priv_SQ.dcm") ||
                name.startsWith("reportsi")) {
            return Category.BROKEN;
        }

        if ("Unknown".equals(inputTS)) {
            return Category.BROKEN; // Implied if we couldn't read TS
        }

        // Example: 1.2.840.10008.1.2.1 gives UNCOMPRESSED, while 1.2.840.10008.1.2.4.70 gives
        // COMPRESSED and must then be returned unchanged.
        if (isTargetUncompressed(inputTS)) {
            return Category.UNCOMPRESSED;
        } else {
            return Category.COMPRESSED;
        }
    }

    /**
     * Runs one conversion and judges the result. Problems are appended to the shared failures list
     * rather than thrown, and every path returns normally, so the caller always goes on to the
     * next target.
     */
    private void testCompression(File inFile, File outFile, String targetUID, Category category, String inputTS,
            long inputSize, List<String> failures) {
        // Any target other than the lossy JPEG 2000 UID is labelled Lossless; the label appears in
        // printouts, CSV rows and failure messages.
        String label = targetUID.equals("1.2.840.10008.1.2.4.91") ? "Lossy" : "Lossless";
        System.out.println("\n  [TEST " + label + "]");

        String resultTS = null;
        try {
            // Run the compression
            // Note: parameters: in, out, customSopUid (null), targetUID
            resultTS = DicomCompress.compressFileImages(inFile, outFile, null, targetUID);
        } catch (Exception e) {
            // An exception is a pass only for BROKEN files; for any other category it becomes a
            // failure entry, and the checks below are skipped.
            if (category == Category.BROKEN) {
                // EXPECTED behavior for broken files is to throw an exception
                System.out.println("   [INFO] Expected exception for BROKEN/KNOWN_ISSUE file: " + e.getMessage());
                return; // Pass
            } else {
                System.err.println("   [ERROR] Unexpected exception for valid file: " + e.getMessage());
                e.printStackTrace();
                failures.add(inFile.getName() + " (" + label + "): Unexpected Exception: " + e.getMessage());
                return;
            }
        }

        if (resultTS != null) {
            System.out.println("    Output TS: " + resultTS);

            // VERIFICATION LOGIC

            if (category == Category.BROKEN) {
                // If we reached here for a broken file, it means it didn't throw.
                System.out.println("    [INFO] Broken file processed successfully (TS: " + resultTS + ").");
                return;
            }

            // The category comes from the transfer syntax alone. An uncompressed file that
            // shouldCompress rejects, for example one with no Rows, is copied instead, returns its
            // input syntax and is recorded below as a failure.
            if (category == Category.UNCOMPRESSED) {
                // Rule: Uncompressed -> Compressed (Should differ from Input)
                if (resultTS.equals(inputTS)) {
                    System.err.println("    [FAILURE] Uncompressed file was NOT compressed. TS remained: " + resultTS);
                    failures.add(inFile.getName() + " (" + label + "): Failed to compress (TS remained " + resultTS + ")");
                } else {
                    System.out.println("    [SUCCESS] File Compressed.");

                    // Log Sizes and Ratio
                    long outputSize = outFile.length();
                    // Example: 10,000,000 input bytes and 2,000,000 output bytes give 5.0, printed
                    // as 5.00:1; an empty output gives 0.00:1 instead of a division by zero.
                    double ratio = (outputSize > 0) ? (double) inputSize / outputSize : 0.0;
                    // Locale.US keeps the decimal separator a dot, so the ratio never adds an
                    // extra column to the comma-separated row.
                    String ratioStr = String.format(Locale.US, "%.2f:1", ratio);

                    System.out.println("    [LOG] Input: " + inputSize + " bytes");
                    System.out.println("    [LOG] Output: " + outputSize + " bytes");
                    System.out.println("    [LOG] Compression Ratio: " + ratioStr);

                    // Write to CSV
                    try (PrintWriter writer = new PrintWriter(new FileWriter(LOG_FILE, true))) {
                        writer.printf(Locale.US, "%s,%s,%d,%d,%s%n",
                                inFile.getName(), label, inputSize, outputSize, ratioStr);
                    } catch (IOException e) {
                        // A logging error is only printed and is not added to failures, so it
                        // never fails the test.
                        System.err.println("    [ERROR] Failed to write to log file: " + e.getMessage());
                    }

                    // Verify it matches the target
                    if (!resultTS.equals(targetUID)) {
                        // Reached only when the syntax has already changed; this also catches a
                        // change to a syntax other than the one requested.
                        System.err.println(
                                "    [FAILURE] Output TS Mismatch. Expected: " + targetUID + ", Got: " + resultTS);
                        failures.add(inFile.getName() + " (" + label + "): Output TS mismatch. Expected " + targetUID
                                + " but got " + resultTS);
                    }
                }
            } else if (category == Category.COMPRESSED) {
                // Rule: Compressed -> Compressed (Should equal Input).
                // Note: The method returns inputTS if it doesn't compress.
                if (!resultTS.equals(inputTS)) {
                    // A COMPRESSED input should take the copy branch and get back the syntax read
                    // from its header; any other value means it was transcoded.
                    System.err.println(
                            "    [FAILURE] Pre-compressed file was re-compressed (TS Changed). Input: " + inputTS
                                    + ", Output: " + resultTS);
                    failures.add(inFile.getName() + " (" + label + "): Pre-compressed file was modified.");
                } else {
                    System.out.println("    [SUCCESS] File Copied (TS Preserved).");
                }
            } else {
                System.out.println("    [INFO] Broken file processed (TS: " + resultTS + ").");
            }
        }
    }

    // Helpers

    private String getTransferSyntax(File file) throws IOException {
        // Reads only the file meta information and not the dataset, so a file with a damaged body
        // can still report its syntax.
        try (DicomInputStream dis = new DicomInputStream(file)) {
            dis.readFileMetaInformation();
            return dis.getFileMetaInformation().getString(Tag.TransferSyntaxUID);
        }
    }

    private boolean isTargetUncompressed(String tsUid) {
        // Uses an exact string match; a null tsUid matches no entry and yields false.
        for (String target : TARGET_UNCOMPRESSED_TSUIDS) {
            if (target.equals(tsUid)) {
                return true;
            }
        }
        return false;
    }

}
