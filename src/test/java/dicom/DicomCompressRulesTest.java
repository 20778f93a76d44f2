/*
 * Checks the rules in DicomCompress that choose and describe transfer syntaxes: the name, method
 * and lossy flag looked up for a UID, which syntaxes count as uncompressed or readable, and how a
 * dataset decides compression, lossy use and twelve-bit handling. Datasets come from two sample
 * files read up to the pixel data. A last test shows that input which is not DICOM throws without
 * leaving an output file behind.
 */
package dicom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.io.DicomInputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DicomCompressRulesTest {

    /**
     * Both paths are relative to the working directory, so these tests expect to run from the
     * project root where both sample folders sit.
     */
    static final String IMAGE_12BIT = "test_dicom_files/ct_12bit.dcm";
    static final String RECORD_32BIT = "src/test/resources/dicom/record_32bit.dcm";

    /**
     * The meta information is read first because the stream must be past it before the dataset
     * starts; stopping at PixelData leaves the pixels unread, which the rules here do not need.
     * RecordLabelsTest reuses this reader.
     */
    static Attributes read(String path) throws IOException {
        try (DicomInputStream dis = new DicomInputStream(new File(path))) {
            dis.readFileMetaInformation();
            return dis.readDataset(-1, Tag.PixelData);
        }
    }

    @Test
    void testNameMethodAndLossyFlagOfEachUid() {
        // Each row holds a UID, then the expected name, method and lossy flag, with "01" for lossy
        // and "00" for lossless. A UID with no compression entry, as in the last row, gets the
        // same error text from all three look-ups.
        String[][] expected = {
                { "1.2.840.10008.1.2.4.91", "JPEG2000", "lossy or lossless JPEG 2000 Part 1 (ISO/IEC 15444-1)", "01" },
                { "1.2.840.10008.1.2.4.90", "JPEG2000 Lossless", "JPEG 2000 Part 1 (ISO/IEC 15444-1) Lossless only", "00" },
                { "1.2.840.10008.1.2.4.51", "JPEGExtended", "ISO_10918_1 = JPEG Lossy Compression", "01" },
                { "1.2.840.10008.1.2.1", "ERROR in DICOM Uploader - unknown compression UID",
                        "ERROR in DICOM Uploader - unknown compression UID", "ERROR in DICOM Uploader - unknown compression UID" } };
        for (String[] uid : expected) {
            assertEquals(uid[1], DicomCompress.CompressionName(uid[0]));
            assertEquals(uid[2], DicomCompress.CompressionMethod(uid[0]));
            assertEquals(uid[3], DicomCompress.LossyCompression(uid[0]));
        }
    }

    @Test
    void testOnlyUncompressedImagesAreCompressed() throws IOException {
        Attributes image = read(IMAGE_12BIT);
        // The same 12-bit image is compressible under the first two syntaxes only; an already
        // compressed syntax or one that shouldCompress does not accept leaves the file as it is.
        assertTrue(DicomCompress.shouldCompress("1.2.840.10008.1.2", image));
        assertTrue(DicomCompress.shouldCompress("1.2.840.10008.1.2.2", image));
        assertFalse(DicomCompress.shouldCompress("1.2.840.10008.1.2.1.99", image));
        assertFalse(DicomCompress.shouldCompress("1.2.840.10008.1.2.4.70", image));
        assertFalse(DicomCompress.shouldCompress("1.2.840.10008.1.2.1", read(RECORD_32BIT)));
    }

    @Test
    void testLossyAndTwelveBitRulesFollowBitsStored() throws IOException {
        Attributes image = read(IMAGE_12BIT);
        Attributes record = read(RECORD_32BIT);
        // Lossy compression and the twelve-bit unsigned case both hold for the 12-bit image and
        // both fail for the 32-bit record, which the test name ties to BitsStored.
        assertTrue(DicomCompress.isLossyAllowed(image));
        assertFalse(DicomCompress.isLossyAllowed(record));
        assertTrue(DicomCompress.is12bitUnsigned(image));
        assertFalse(DicomCompress.is12bitUnsigned(record));
    }

    @Test
    void testReadableTransferSyntaxes() {
        assertTrue(DicomCompress.isUncompressed("1.2.840.10008.1.2.2"));
        // Being uncompressed and being readable are separate checks: this syntax is not counted as
        // uncompressed yet CanRead accepts it, as it does the next two, while the last is refused.
        assertFalse(DicomCompress.isUncompressed("1.2.840.10008.1.2.1.99"));
        assertTrue(DicomCompress.CanRead("1.2.840.10008.1.2.1.99"));
        assertTrue(DicomCompress.CanRead("1.2.840.10008.1.2.4.91"));
        assertTrue(DicomCompress.CanRead("1.2.840.10008.1.2.4.50"));
        assertFalse(DicomCompress.CanRead("1.2.840.10008.1.2.5"));
    }

    @Test
    void testAFileThatIsNotDicomIsNotCompressed(@TempDir Path dir) throws IOException {
        // The file has a .dcm name but text content, so only its content can make
        // compressFileImages fail with an IOException.
        File text = Files.writeString(dir.resolve("notes.dcm"), "not a DICOM file").toFile();
        File out = dir.resolve("out.dcm").toFile();
        assertThrows(IOException.class,
                () -> DicomCompress.compressFileImages(text, out, null, "1.2.840.10008.1.2.4.90"));
        // A failed call must not leave a partly written output file.
        assertFalse(out.exists());
    }
}
