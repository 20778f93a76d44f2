/*
 * Stand-in for dcm4che3's org.dcm4che3.io.DicomInputStream, which no package registry reached here serves:
 * reads a DICOM file's meta information and its dataset up to a stop tag with Debian's pixelmed library.
 * A file with no DICOM meta information, or with no dataset, ends in an IOException.
 */
package org.dcm4che3.io;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.TagFromName;

import org.dcm4che3.data.Attributes;

public class DicomInputStream implements Closeable {

    private final File file;
    private final com.pixelmed.dicom.DicomInputStream in;
    private Attributes fileMetaInformation;

    public DicomInputStream(File file) throws IOException {
        this.file = file;
        in = new com.pixelmed.dicom.DicomInputStream(file);
    }

    public Attributes readFileMetaInformation() throws IOException {
        AttributeList meta = new AttributeList();
        try {
            if (in.haveMetaHeader()) {
                meta.readOnlyMetaInformationHeader(in);
            }
        } catch (DicomException e) {
            throw new IOException(e.getMessage(), e);
        }
        if (meta.get(TagFromName.TransferSyntaxUID) == null) {
            throw new IOException("No DICOM file meta information in " + file.getName());
        }
        fileMetaInformation = new Attributes(meta);
        return fileMetaInformation;
    }

    public Attributes getFileMetaInformation() {
        return fileMetaInformation;
    }

    public Attributes readDataset(int len, int stopTag) throws IOException {
        AttributeList dataset = new AttributeList();
        try {
            dataset.read(in, new AttributeTag(stopTag >>> 16, stopTag & 0xFFFF));
        } catch (DicomException e) {
            throw new IOException(e.getMessage(), e);
        }
        if (dataset.isEmpty()) {
            throw new IOException("No DICOM dataset in " + file.getName());
        }
        return new Attributes(dataset);
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
