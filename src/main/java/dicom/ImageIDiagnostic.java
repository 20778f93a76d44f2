/*
 * Command-line check that lists the ImageIO writers registered under the format name jpeg2000,
 * then every ImageWriterSpi in the default registry with its format names.
 */
package dicom;

import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.ImageWriterSpi;

public class ImageIDiagnostic {

    public static void main(String args[]) {
        System.out.println("Scanning for ImageIO plugins...");
        // Rescans the classpath so that both lookups below see providers from a fresh scan.
        ImageIO.scanForPlugins();

        System.out.println("\n--- Registered ImageWriters for 'jpeg2000' ---");
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg2000");
        while (writers.hasNext()) {
            ImageWriter writer = writers.next();
            System.out.println("Found Writer: " + writer.getClass().getName());
            System.out.println("  Originating Provider: " + writer.getOriginatingProvider().getClass().getName());
        }

        System.out.println("\n--- Registered ImageWriterSpi providers ---");
        IIORegistry registry = IIORegistry.getDefaultInstance();
        // Passing true asks the registry for ordered iteration, so providers print in their
        // preference order.
        Iterator<ImageWriterSpi> providers = registry.getServiceProviders(ImageWriterSpi.class, true);
         while (providers.hasNext()) {
            ImageWriterSpi spi = providers.next();
            System.out.println("Provider: " + spi.getClass().getName());
            System.out.print("  Format Names: ");
            String[] names = spi.getFormatNames();
            // A provider may report no format names; the guard then leaves the list empty. Each
            // name, the last included, is followed by a comma.
            if (names != null) {
                for (String name : names) {
                    System.out.print(name + ", ");
                }
            }
            System.out.println();
        }
    }
}
