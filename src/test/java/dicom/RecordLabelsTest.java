/*
 * Checks the labels the study, series, image and catch-all record types build from a dataset: the
 * HTML text each shows and the key each builds in toStringSingle, plus the image's referenced file
 * path. Both datasets come from DicomCompressRulesTest's reader.
 */
package dicom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.IOException;

import org.dcm4che3.data.Attributes;
import org.junit.jupiter.api.Test;

public class RecordLabelsTest {

    @Test
    void testStudySeriesAndAllLabels() throws IOException {
        Attributes ds = DicomCompressRulesTest.read(DicomCompressRulesTest.IMAGE_12BIT);
        // Plain toString ends with the dataset's hash code, while toStringSingle ends with the
        // patient ID and study UID, and for a series the series UID too.
        String hash = Integer.toString(ds.hashCode());
        String study = "1.2.826.0.1.3680043.8.498.1";

        assertEquals("<html><b>Study:  Dental CBCT</b> Date: 20260115</html> HashCode: " + hash, new SStudy(ds).toString());
        assertEquals("<html><b>Study:  Dental CBCT</b> Date: 20260115</html> HashCode: PAT001" + study, new SStudy(ds).toStringSingle());
        assertEquals("<html><b>Series:  1</b></html> Date: 20260115 HashCode: " + hash, new SSeries(ds).toString());
        assertEquals("<html><b>Series:  1</b> Date: 20260115</html> HashCode: PAT001" + study + study + ".1",
                new SSeries(ds).toStringSingle());
        assertEquals("<html><b>ALL</b></html> HashCode: @" + hash, new Record(ds).toString());
        // Built without a dataset, the record ends in the fixed key all instead of a hash code.
        assertEquals("<html><b>ALL</b></html> HashCode: all", new Record().toString());
    }

    @Test
    void testImageLabelAndReferencedFiles() throws IOException {
        Attributes ds = DicomCompressRulesTest.read(DicomCompressRulesTest.RECORD_32BIT);
        SImage image = new SImage(ds);

        assertEquals("<html><b>Image:  7 Number of frames: 3</b></html> HashCode: " + ds.hashCode(), image.toString());
        // The parts of the referenced file ID are joined with the platform separator, with one in
        // front; a dataset without that tag gives an empty string.
        assertEquals(File.separator + "DICOM" + File.separator + "ST1" + File.separator + "IM7", image.refFilestoString());
        assertEquals("", new SImage(DicomCompressRulesTest.read(DicomCompressRulesTest.IMAGE_12BIT)).refFilestoString());
    }
}
