/*
 * Prints every ImageReader and ImageWriter class that ImageIO returns for the format names DICOM
 * and JPEG2000, or a not-found line when a lookup is empty. It runs four independent lookups in
 * sequence. It never calls scanForPlugins, so it uses only the providers the default registry
 * already holds.
 */
package dicom;

import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriter;

public class TestImageIO {
 
  public static void main(String[] args) {
    System.out.println("=== Testing ImageIO Plugins ===\n");
 
    System.out.println("DICOM ImageReaders:");
    Iterator<ImageReader> dicomReaders =
        ImageIO.getImageReadersByFormatName("DICOM");
    // hasNext is checked before the loop so that an empty result prints the not-found line instead
    // of nothing; each following block repeats this pattern.
    if (!dicomReaders.hasNext()) {
      System.out.println("  ❌ No DICOM readers found!");
    } else {
      while (dicomReaders.hasNext()) {
        ImageReader reader = dicomReaders.next();
        System.out.println("  ✓ " + reader.getClass().getName());
      }
    }
 
    System.out.println("\nDICOM ImageWriters:");
    Iterator<ImageWriter> dicomWriters =
        ImageIO.getImageWritersByFormatName("DICOM");
    if (!dicomWriters.hasNext()) {
      System.out.println("  ❌ No DICOM writers found!");
    } else {
      while (dicomWriters.hasNext()) {
        ImageWriter writer = dicomWriters.next();
        System.out.println("  ✓ " + writer.getClass().getName());
      }
    }
 
    System.out.println("\nJPEG2000 ImageReaders:");
    Iterator<ImageReader> j2kReaders =
        ImageIO.getImageReadersByFormatName("JPEG2000");
    if (!j2kReaders.hasNext()) {
      System.out.println("  ❌ No JPEG2000 readers found!");
    } else {
      while (j2kReaders.hasNext()) {
        ImageReader reader = j2kReaders.next();
        System.out.println("  ✓ " + reader.getClass().getName());
      }
    }
 
    System.out.println("\nJPEG2000 ImageWriters:");
    Iterator<ImageWriter> j2kWriters =
        ImageIO.getImageWritersByFormatName("JPEG2000");
    if (!j2kWriters.hasNext()) {
      System.out.println("  ❌ No JPEG2000 writers found!");
    } else {
      while (j2kWriters.hasNext()) {
        ImageWriter writer = j2kWriters.next();
        System.out.println("  ✓ " + writer.getClass().getName());
      }
    }
 
    // Reached after all four lookups, whether or not any of them found a plugin.
    System.out.println("\n=== Test Complete ===");
  }
}
