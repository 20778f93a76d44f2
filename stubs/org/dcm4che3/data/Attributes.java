/*
 * Stand-in for dcm4che3's org.dcm4che3.data.Attributes, which no package registry reached here serves:
 * the attributes of a DICOM file as read by Debian's pixelmed library, with the look-ups the DICOM Uploader calls.
 */
package org.dcm4che3.data;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.DicomException;

public class Attributes {

    private final AttributeList list;

    public Attributes(AttributeList list) {
        this.list = list;
    }

    private Attribute get(int tag) {
        return list.get(new AttributeTag(tag >>> 16, tag & 0xFFFF));
    }

    public boolean contains(int tag) {
        return get(tag) != null;
    }

    public int getInt(int tag, int defVal) {
        Attribute attribute = get(tag);
        return attribute == null ? defVal : attribute.getSingleIntegerValueOrDefault(defVal);
    }

    public String getString(int tag) {
        return Attribute.getSingleStringValueOrNull(get(tag));
    }

    public String[] getStrings(int tag) {
        Attribute attribute = get(tag);
        try {
            return attribute == null ? null : attribute.getStringValues();
        } catch (DicomException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
