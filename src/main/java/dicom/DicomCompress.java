package dicom;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.io.DicomInputStream;
import org.dcm4che3.tool.dcm2dcm.Dcm2Dcm;

/**
 * Helpers that classify transfer syntax UIDs and transcode uncompressed images to JPEG 2000
 * through dcm4che's Dcm2Dcm.
 */
public class DicomCompress {

    /* Returns an HTML list of the ImageIO writer plugins available on this system */
    public static String AvailablePlugins()
    {
        String Output = "";
        IIORegistry reg = IIORegistry.getDefaultInstance();
        Iterator<ImageWriterSpi> spIt = reg.getServiceProviders(ImageWriterSpi.class, false);

        while (spIt.hasNext()) {
            ImageWriterSpi spi = spIt.next();
            String Info = spi.getVendorName() + " | " +
                            spi.getVersion() + " | " +
                            spi.getDescription(Locale.ENGLISH);
            // Each entry ends with "<br/>"; with no writer providers the result is an empty
            // string.
            Output = Output + Info + "<br/>";
        }

        return Output;
    }

    public static String CompressionName(String compressionUid) {
        if (compressionUid.equals("1.2.840.10008.1.2.4.91")) {
            return "JPEG2000";
        }
        if (compressionUid.equals("1.2.840.10008.1.2.4.90")) {
            return "JPEG2000 Lossless";
        }
        if (compressionUid.equals("1.2.840.10008.1.2.4.51")) {
            return "JPEGExtended";
        }

        // Unknown UIDs return this text instead of throwing, so callers always get a string. A
        // null UID throws NullPointerException.
        return "ERROR in DICOM Uploader - unknown compression UID";
    }

    public static String CompressionMethod(String compressionUid) {
        if (compressionUid.equals("1.2.840.10008.1.2.4.91")) {
            return "lossy or lossless JPEG 2000 Part 1 (ISO/IEC 15444-1)";
        }
        if (compressionUid.equals("1.2.840.10008.1.2.4.90")) {
            return "JPEG 2000 Part 1 (ISO/IEC 15444-1) Lossless only";
        }
        if (compressionUid.equals("1.2.840.10008.1.2.4.51")) {
            return "ISO_10918_1 = JPEG Lossy Compression";
        }

        return "ERROR in DICOM Uploader - unknown compression UID";
    }

    public static String LossyCompression(String compressionUid) {
        if (compressionUid.equals("1.2.840.10008.1.2.4.91")) {
            // 4.91 and 4.51 give "01", 4.90 gives "00", matching the lossy and lossless names in
            // CompressionName.
            return "01";
        }
        if (compressionUid.equals("1.2.840.10008.1.2.4.90")) {
            return "00";
        }
        if (compressionUid.equals("1.2.840.10008.1.2.4.51")) {
            return "01";
        }

        return "ERROR in DICOM Uploader - unknown compression UID";
    }

    public static boolean hasNativeJPEGCodec() {
        final String formatName = "jpeg";
        final String className = "com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageWriter";

        Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(formatName);
        while (it.hasNext()) {
            ImageWriter writer = it.next();
            // Only this exact implementation class counts; any other JPEG writer returns false.
            if (className.equals(writer.getClass().getName())) {
                return true;
            }
        }
        return false;
    }

    static boolean hasNativeJ2KCodec() {
        final String formatName = "jpeg2000";

        Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(formatName);
        while (it.hasNext()) {
            ImageWriter writer = it.next();
            String Description = writer.getOriginatingProvider().getDescription(Locale.ENGLISH);
            // Detection depends on the provider's English description text; a provider with other
            // wording is not recognised.
            if (Description.contains("natively-accelerated JPEG 2000")) {
                return true;
            }
        }
        return false;
    }

    public static boolean is12bitUnsigned(Attributes dcmObj) {
        // Both tags must be present, so a dataset missing either is never 12-bit unsigned whatever
        // the defaults below.
        boolean bIs12bitUnsigned = dcmObj.contains(Tag.BitsStored) && dcmObj.contains(Tag.PixelRepresentation);
        int bitsStored = dcmObj.getInt(Tag.BitsStored, 12);
        int pixelRepresentation = dcmObj.getInt(Tag.PixelRepresentation, 0);

        // At most 12, so 8-bit data also passes.
        bIs12bitUnsigned = bIs12bitUnsigned && (bitsStored <= 12);
        bIs12bitUnsigned = bIs12bitUnsigned && (pixelRepresentation == 0);
        return bIs12bitUnsigned;
    }

    public static boolean CanRead(String transferSyntaxUid) {
        // These syntaxes are readable without checking for any codec.
        if (transferSyntaxUid.equals("1.2.840.10008.1.2") ||
                transferSyntaxUid.equals("1.2.840.10008.1.2.1") ||
                transferSyntaxUid.equals("1.2.840.10008.1.2.2") ||
                transferSyntaxUid.equals("1.2.840.10008.1.2.1.99") ||
                transferSyntaxUid.equals("1.2.840.10008.1.2.4.90") ||
                transferSyntaxUid.equals("1.2.840.10008.1.2.4.91"))
        {
            return true;
        }

        // Every UID starting with the .4 prefix and not returned above lands here. Only 4.92 and
        // 4.93 are checked against jpeg2000 readers; all others against jpeg readers.
        if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.50") ||
            transferSyntaxUid.equals("1.2.840.10008.1.2.4.51") ||
            transferSyntaxUid.equals("1.2.840.10008.1.2.4.70") ||
            transferSyntaxUid.equals("1.2.840.10008.1.2.4.80") ||
            transferSyntaxUid.equals("1.2.840.10008.1.2.4.81") ||
            transferSyntaxUid.startsWith("1.2.840.10008.1.2.4"))      //all other variants of .4
        {
            String formatName = "jpeg";
            if (transferSyntaxUid.equals("1.2.840.10008.1.2.4.92") ||
                transferSyntaxUid.equals("1.2.840.10008.1.2.4.93")) {
                formatName = "jpeg2000";
            }

            // readable if any ImageIO reader exists for the format
            Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(formatName);
            // Only the presence of a reader is checked, not whether it handles this bit depth.
            if (it.hasNext()) {
                return true;
            }

            return false;
        }
        return false;
    }

    public static boolean isUncompressed(String transferSyntaxUid) {
        if (transferSyntaxUid.equals("1.2.840.10008.1.2") ||
            transferSyntaxUid.equals("1.2.840.10008.1.2.1") ||
            transferSyntaxUid.equals("1.2.840.10008.1.2.2"))
        {
            return true;
        }
        return false;
    }

    /**
     * Determines if Lossy compression (J2K Lossy) is an allowed option.
     * Lossy is allowed when BitsStored (default 8) is at most 16.
     * @param ds - the dataset to check
     * @return true if Lossy is allowed
     */
    public static boolean isLossyAllowed(Attributes ds) {
        // A missing BitsStored defaults to 8, so lossy is allowed.
        int bitsStored = ds.getInt(Tag.BitsStored, 8);

        return bitsStored <= 16;
    }

    /**
     * Decides if a new file (inFile) should be compressed or not:
     * only uncompressed images with positive rows and columns are compressed.
     * @param tsuid the transfer syntax of the file
     * @param ds the dataset of the file
     * @return true if the file should be compressed
     */
    public static boolean shouldCompress(String tsuid, Attributes ds) {
        boolean isJPEGLossless = "1.2.840.10008.1.2.4.70".equals(tsuid);
        
        boolean isImage = ds.contains(Tag.Rows) && ds.contains(Tag.Columns);
        int rows = ds.getInt(Tag.Rows,0);
        int cols = ds.getInt(Tag.Columns,0);
        // Rows and Columns must be present and above zero. A null tsuid throws
        // NullPointerException inside isUncompressed.
        return !isJPEGLossless && isUncompressed(tsuid) && isImage && rows > 0 && cols > 0;
    
    }

    /**
     * Compresses the images of an input file into the output file, or copies the
     * file unchanged if it does not meet the compression criteria.
     * @param inFile    the source file
     * @param outFile   the output file
     * @param sopUid    not used
     * @param transferUid the target transfer syntax, e.g. JPEG 2000 or JPEG 2000 Lossless
     * @return the transfer syntax of the output file
     * @throws IOException if the inFile cannot be parsed, compression fails or the copy fails.
     */
    public static String compressFileImages(File inFile, File outFile, String sopUid, String transferUid) throws IOException
    {
        Attributes ds = null;

        String currentTS = null;
        
        // Ensure JPEG2000 Plugin is registered
        registerJPEG2000Plugin();

        // Explicitly probe for a writer. 
        // If this fails, we know we have an environment configuration error.
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("JPEG2000");
        
        // The writer probe runs before parsing, so without the plugin even files that would only
        // be copied fail here.
        if (!writers.hasNext()) {
             throw new IOException("No JPEG2000 ImageWriter found - check jai-imageio-jpeg2000 JAR");
        }
        // Reads only up to the pixel data for the decision; the stream is closed before transcode
        // reopens the file.
        try (DicomInputStream dis = new DicomInputStream(inFile)) {
            dis.readFileMetaInformation();
            currentTS = dis.getFileMetaInformation().getString(Tag.TransferSyntaxUID);
            // read the dataset up to the pixel data
            ds = dis.readDataset(-1, Tag.PixelData);

        } catch (Exception e) {
            // If we can't parse the source, we can't transcode it
            throw new IOException("Critical error parsing DICOM file " + inFile.getName() + ": " + e.getMessage(), e);
        }
       
        //See if we actually need to compress this file in order to continue
        if (shouldCompress(currentTS,ds)) {

            int bitsStored = ds.getInt(Tag.BitsStored, 8);
            // Only logged; bit depth does not change the path taken.
            if (bitsStored > 12) {
                System.out.println("Input has " + bitsStored + " bits. High bit depth detected.");
            }

            try 
            {
                System.out.println("Compressing Uncompressed file (" + currentTS + ") to " + transferUid);
                
                Dcm2Dcm dcm2dcm = new Dcm2Dcm();
                dcm2dcm.setTransferSyntax(transferUid);
                dcm2dcm.setRetainFileMetaInformation(true);
                
                // --- Add Compression Parameters ---
                if (transferUid.equals("1.2.840.10008.1.2.4.91")) {
                    // Get raw parameters
                    int bitsAllocated = ds.getInt(Tag.BitsAllocated, 16);
                    int samplesPerPixel = ds.getInt(Tag.SamplesPerPixel, 1);

                    // Calculate Raw Bits Per Pixel (e.g. 16 * 1 = 16 for CT, 8 * 3 = 24 for RGB)
                    double origBpp = bitsAllocated * samplesPerPixel;

                    // Apply Target Ratio (e.g. 5:1)
                    double targetRatio = 5.0; 

                    // Apply a floor of 1.5 bpp to the encoding rate
                    double minBpp = 1.5;
                    // Examples: CT 16×1 = 16 bpp → 3.2; RGB 8×3 = 24 → 4.8; 8-bit mono 8 → 1.6.
                    // The floor applies below 7.5 bpp, e.g. 1×1 → 0.2 → 1.5.
                    double encodingRate = Math.max(origBpp / targetRatio, minBpp);

                    // Load Desired Custom Filter
                    dcm2dcm.addCompressionParam("lossless", false);
                    dcm2dcm.addCompressionParam("filter", "w9x7");
                    dcm2dcm.addCompressionParam("encodingRate", encodingRate);
                }
                else if (transferUid.equals("1.2.840.10008.1.2.4.90")) {
                    dcm2dcm.addCompressionParam("lossless", true);
                    dcm2dcm.addCompressionParam("filter", "w5x3"); 
                }
                
                // Execute Conversion
                dcm2dcm.transcode(inFile, outFile);

                // Returns the requested target, not a value read back from outFile.
                return transferUid;

            } catch (Exception e) {
                // A failed compression is rethrown, never turned into a plain copy.
                System.err.println("Compression failed for " + inFile.getName() + ": " + e.getMessage());
                // A failed compression of an uncompressed file is reported to the caller
                throw new IOException("Compression failed for uncompressed file: " + e.getMessage(), e);
            }
        } 
        else 
        {
            // The copy branch returns the input transfer syntax unchanged.
            System.out.println("File does not meet compression criteria (TS=" + currentTS + ") - Copying as-is.");
            
            // Perform a simple file copy
            Files.copy(
                inFile.toPath(), 
                outFile.toPath(), 
                StandardCopyOption.REPLACE_EXISTING
            );
            
            return currentTS;
        }

    }

    /**
     * Helper to ensure j2k plugins are loaded
     */
    private static void registerJPEG2000Plugin() throws IOException {
        // Scanning first lets JARs on the classpath register. Only reader format names are
        // checked; the caller probes writers separately.
        ImageIO.scanForPlugins();
        String[] formatNames = ImageIO.getReaderFormatNames();
        boolean foundJPEG2000 = false;
        for (String name : formatNames) {
            if (name.equalsIgnoreCase("JPEG2000")) {
                foundJPEG2000 = true;
                break;
            }
        }
        
        if (!foundJPEG2000) {
            try {
                // Loading these classes confirms the JAR is present; the rescan then registers
                // them. A missing class becomes an IOException so callers handle one exception
                // type.
                Class.forName("com.github.jaiimageio.jpeg2000.impl.J2KImageReaderSpi");
                Class.forName("com.github.jaiimageio.jpeg2000.impl.J2KImageWriterSpi");
                ImageIO.scanForPlugins();
            } catch (ClassNotFoundException e) {
                throw new IOException("jai-imageio-jpeg2000 classes not found in classpath", e);
            }
        }
    }
}
