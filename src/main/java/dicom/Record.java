package dicom;

import java.io.IOException;

import org.dcm4che3.data.Attributes;

/**
 *
 * Record class Queries from PACS represented as Studies, Series, and Images
 * contain one query and many records (Study,Series,Images).
 *
 *
 */
public class Record {

    private String hashCode;


    public Record() 
    {
        // The no-argument record has the fixed key "all", which matches the ALL label that
        // toString always shows.
        hashCode="all";
    }
    public Record(Attributes ds) throws IOException 
    {
        // The key is "@" plus the dataset's Java hash code, e.g. "@12345". Equal datasets give
        // equal keys, and distinct datasets may collide.
        hashCode = "@" + Integer.toString(ds.hashCode());
    }
    
    @Override
    public String toString()
    {
        String info = "<html><b>ALL</b></html>";
        if (this.getHashCode() != null)
        {
            info+= " HashCode"+  ": " + this.getHashCode();
        }
        return info;
    }

    /**
     * getHashCode
     *
     * @return hash code referencing DICOM attributes
     */
    public String getHashCode() 
    {
        return hashCode;
    }

    /**
     * setHashCode
     *
     * @param HashCode reference to DICOM attributes
     */
  
    public void setHashCode(String HashCode) 
    {
        this.hashCode= HashCode;
    }
}
