/*
 * Holds one study-level DICOM query result taken from a dcm4che Attributes set. It keeps the
 * description as name, the study date, the set's hashCode as a decimal string, and an id joining
 * patient ID and study UID. Both label methods build the same HTML, a bold name followed by the
 * date, and append either hashCode or id after the closing tag.
 */
package dicom;

import java.io.IOException;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;

/**
 * SStudy.java
 * entry of study data
 */
/**
 *
 * Study class
 * Queries from PACS represented as Studies, Series, and Images
 * contain one query and many records (Study,Series,Images)
 */
public class SStudy{

    private String name;
    private String id;
    private String date;

    private String hashCode;
    
    /** Creates a new instance of Study
     * @param ds
     * @throws java.io.IOException
     */
    public SStudy(Attributes ds)throws IOException {
        name=ds.getString(Tag.StudyDescription);
        // The parts are joined with no separator, so patient P1 and UID 1.2 give the id P11.2, and
        // a null part becomes the text null.
        id = ds.getString(Tag.PatientID)+ds.getString(Tag.StudyInstanceUID);
        date = ds.getString(Tag.StudyDate);
        hashCode= Integer.toString(ds.hashCode());

    }

    public String getName() 
    {
        return name;
    }

    public void setName(String studyName) 
    {
        this.name = studyName;
    }

    public String getId() 
    {
        return id;
    }

    public void setId(String id) 
    {
         this.id = id;
    }

   

    public String getHashCode()
    {
        return hashCode;
    }

    public void setHashCode(String hashCode)
    {
        this.hashCode= hashCode;
    }

    @Override
    public String toString()
    {
        String info = "<html><b>Study: ";
        if (name != null)
        {
            info+= " " + name + "</b>";
        }
        if (date != null)
        {
            info+= " Date: " + date;
        }
        // The tag is closed whichever parts are present, so the trailing value always sits outside
        // the HTML.
        info+="</html>";
        if (this.getHashCode() != null)
        {
            info+= " HashCode"+  ": " + this.getHashCode();
        }
        return info;
    }

    public String toStringSingle()
    {
        String info = "<html><b>Study: ";
        if (name != null)
        {
            info+= " " + name + "</b>";
        }
        if (date != null)
        {
            info+= " Date: " + date;
        }
        info+="</html>";
        if (this.getId() != null)
        {
            // Shows the composite id under the HashCode caption.
            info+= " HashCode"+  ": " + this.getId();
        }
        return info;
    }
}
