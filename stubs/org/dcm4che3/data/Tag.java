/*
 * Stand-in for dcm4che3's org.dcm4che3.data.Tag, which no package registry reached here serves:
 * the tags the DICOM Uploader uses, with their numbers from the DICOM standard (group << 16 | element).
 */
package org.dcm4che3.data;

public final class Tag {

    public static final int TransferSyntaxUID = 0x00020010;
    public static final int ReferencedFileID = 0x00041500;
    public static final int StudyDate = 0x00080020;
    public static final int SeriesDate = 0x00080021;
    public static final int StudyDescription = 0x00081030;
    public static final int PatientID = 0x00100020;
    public static final int StudyInstanceUID = 0x0020000D;
    public static final int SeriesInstanceUID = 0x0020000E;
    public static final int SeriesNumber = 0x00200011;
    public static final int InstanceNumber = 0x00200013;
    public static final int SamplesPerPixel = 0x00280002;
    public static final int NumberOfFrames = 0x00280008;
    public static final int Rows = 0x00280010;
    public static final int Columns = 0x00280011;
    public static final int BitsAllocated = 0x00280100;
    public static final int BitsStored = 0x00280101;
    public static final int PixelRepresentation = 0x00280103;
    public static final int PixelData = 0x7FE00010;

    private Tag() {
    }
}
