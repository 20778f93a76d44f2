/*
 * Holds one series-level DICOM query result built from a dcm4che Attributes set. It keeps the
 * series number and date, the set's hashCode as a decimal string, and an id that chains patient
 * ID, study UID and series UID. The two label methods render the same HTML text and differ only in
 * the trailing value: hashCode for toString, id for toStringSingle.
 */
package dicom;

import java.io.IOException;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;

/**
 * SSeries.java
 *
 */
public class SSeries {

    /**
     * series identifier (patient, study and series keys combined)
     */
    private  String id;

    /**
     * series number
     */
    private String number;

    /**
     * series date
     */
    private String date;

    

    /**
     *hash code
     */
    private String hashCode;

    /**
     *
     * @param ds
     * @throws IOException
     */
    public SSeries(Attributes ds) throws IOException {
        number = ds.getString(Tag.SeriesNumber);
        date = ds.getString(Tag.SeriesDate);
        hashCode= Integer.toString(ds.hashCode());
        // The three values are joined with no separator, and a null from getString is inserted as
        // the text null.
        id=ds.getString(Tag.PatientID)+ds.getString(Tag.StudyInstanceUID) + ds.getString(Tag.SeriesInstanceUID);
    }

    public String getId() 
    {
        return id;
    }

    public void setId(String id) 
    {
        this.id = id;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String seriesNumber) 
    {
         this.number = seriesNumber;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String seriesDate) 
    {
         this.date = seriesDate;
    }

    public String getHashCode()
    {
        return hashCode;
    }

    public void setHashCode(String hashCode) 
    {
         this.hashCode = hashCode;
    }

    @Override
    public String toString()
    {
        String info = "<html><b>Series: ";
        if (number != null)
        {
            // The bold and html tags are closed here only when a number is present.
            info+= " " + number + "</b></html>";
        }
        if (date != null)
        {
            info+= " Date: " + date;
        }
        if (this.getHashCode() != null)
        {
            info+= " HashCode"+  ": " + this.getHashCode();
        }
        return info;
    }

    public String toStringSingle()
    {
        String info = "<html><b>Series: ";
        if (number != null)
        {
            info+= " " + number + "</b>";
        }
        if (date != null)
        {
            info+= " Date: " + date;
        }
        // Unlike toString, this closes the html tag even when number is null, and the trailing
        // HashCode caption shows the composite id instead of hashCode.
        info+="</html>";
        if (this.getId() != null)
        {
            info+= " HashCode"+  ": " + this.getId();
        }
        return info;
    }
}
