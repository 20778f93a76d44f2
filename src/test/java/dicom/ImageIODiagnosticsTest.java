/*
 * Runs both diagnostic programs with standard output captured and checks that they list the JPEG
 * 2000 reader and writer classes from jai-imageio, and that DicomCompress reports a JPEG 2000
 * plugin.
 */
package dicom;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

public class ImageIODiagnosticsTest {

    /**
     * System.out is restored in finally so a failing program cannot leave later tests writing into
     * the buffer; the autoflush stream makes each println reach the buffer before it is read.
     */
    private static String output(Runnable program) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(captured, true));
        try {
            program.run();
        } finally {
            System.setOut(out);
        }
        return captured.toString();
    }

    @Test
    void testDiagnosticsListTheJpeg2000Codec() {
        String writers = output(() -> ImageIDiagnostic.main(new String[0]));
        assertTrue(writers.contains("Found Writer: com.github.jaiimageio.jpeg2000.impl.J2KImageWriter"), writers);
        assertTrue(writers.contains("Provider: com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi"), writers);

        String check = output(() -> TestImageIO.main(new String[0]));
        assertTrue(check.contains("JPEG2000 ImageReaders:\n  ✓ com.github.jaiimageio.jpeg2000.impl.J2KImageReader"), check);
        assertTrue(check.contains("JPEG2000 ImageWriters:\n  ✓ com.github.jaiimageio.jpeg2000.impl.J2KImageWriter"), check);

        assertTrue(DicomCompress.AvailablePlugins().contains("JPEG 2000"), DicomCompress.AvailablePlugins());
    }
}
