/*
 * Stand-in for dcm4che3's org.dcm4che3.tool.dcm2dcm.Dcm2Dcm, which no package registry reached here serves:
 * transcodes a DICOM file of native pixel data to JPEG 2000. Debian's pixelmed library reads and writes the file;
 * each frame becomes one encapsulated fragment, a JPEG 2000 codestream written by jai-imageio's J2KImageWriter
 * with the compression params "lossless", "filter" and "encodingRate".
 */
package org.dcm4che3.tool.dcm2dcm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import com.github.jaiimageio.jpeg2000.J2KImageWriteParam;
import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.OtherByteAttributeMultipleCompressedFrames;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.display.SourceImage;

/**
 * Re-encodes each frame of a DICOM file as JPEG 2000 and writes the file under the UID given to
 * setTransferSyntax, so the setters and addCompressionParam must be called before transcode for
 * their settings to be used. In this stub, every target UID gets JPEG 2000 output, unlike
 * dcm4che's Dcm2Dcm, which picks its compressor from the transfer syntax.
 */
public class Dcm2Dcm {

    private String transferSyntax;
    private boolean retainFileMetaInformation;
    private final J2KImageWriteParam param = new J2KImageWriteParam();

    public Dcm2Dcm() {
        param.setWriteCodeStreamOnly(true);
    }

    public void setTransferSyntax(String uid) {
        transferSyntax = uid;
    }

    public void setRetainFileMetaInformation(boolean retainFileMetaInformation) {
        this.retainFileMetaInformation = retainFileMetaInformation;
    }

    public void addCompressionParam(String name, Object value) {
        switch (name) {
            case "lossless":
                param.setLossless((Boolean) value);
                break;
            case "filter":
                param.setFilter((String) value);
                break;
            case "encodingRate":
                param.setEncodingRate(((Number) value).doubleValue());
                break;
            default:
                throw new IllegalArgumentException("Unknown compression param " + name);
        }
    }

    public void transcode(File src, File dest) throws IOException {
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpeg2000");
        if (!writers.hasNext()) {
            throw new IOException("No JPEG 2000 ImageWriter");
        }
        ImageWriter writer = writers.next();
        try {
            AttributeList list = new AttributeList();
            list.read(src);
            SourceImage image = new SourceImage(list);
            byte[][] frames = new byte[image.getNumberOfBufferedImages()][];
            if (frames.length == 0) {
                throw new IOException("No pixel data in " + src.getName());
            }
            for (int i = 0; i < frames.length; i++) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
                    writer.setOutput(ios);
                    writer.write(null, new IIOImage(image.getBufferedImage(i), null, null), param);
                }
                frames[i] = out.toByteArray();
            }
            list.put(new OtherByteAttributeMultipleCompressedFrames(TagFromName.PixelData, frames));
            if (list.get(TagFromName.PlanarConfiguration) != null) {
                list.replace(TagFromName.PlanarConfiguration, "0");
            }
            if (!param.getLossless()) {
                list.replace(TagFromName.LossyImageCompression, "01");
            }
            if (retainFileMetaInformation) {
                list.replace(TagFromName.TransferSyntaxUID, transferSyntax);
                long length = 0;
                for (Attribute meta : list.values()) {
                    if (meta.getTag().getGroup() == 0x0002 && meta.getTag().getElement() != 0) {
                        length += meta.getLengthOfEntireEncodedAttribute(true, true);
                    }
                }
                list.replace(TagFromName.FileMetaInformationGroupLength, Long.toString(length));
            } else {
                list.removeGroup(0x0002);
                FileMetaInformation.addFileMetaInformation(list, transferSyntax, null);
            }
            list.write(dest, transferSyntax, true, true);
        } catch (DicomException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            writer.dispose();
        }
    }
}
