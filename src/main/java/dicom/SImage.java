/*
 * Wraps one image-level DICOM query result. The constructor copies the instance number, referenced
 * file IDs and frame count out of a dcm4che Attributes set, and keeps that set's hashCode as a
 * decimal string. toString builds an HTML display label, and refFilestoString joins the file IDs
 * into a path.
 */
package dicom;

import java.io.File;
import java.io.IOException;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;

public class SImage{

    private  String instance;

    /**
     * instance number
     */
    private int instanceNumber;

    /**
     * list of referenced files
     */
    private String[] refFiles;

    /**
     * hash code
     */
    private String hashCode;

    /**
     * transfer syntax
     */
    private String syntax;
    
    private final int frames;

    

    /**
     *
     * @param ds
     * @throws IOException
     */
    public SImage(Attributes ds) throws IOException{
       // An absent instance number or frame count becomes 0.
       instanceNumber= ds.getInt(Tag.InstanceNumber, 0);
       refFiles=    ds.getStrings(Tag.ReferencedFileID);
       hashCode = Integer.toString(ds.hashCode());
       frames= ds.getInt(Tag.NumberOfFrames, 0);
    }

     @Override
    public String toString()
    {
        String info = "<html><b>Image: ";        
        info+= " " + instanceNumber;
        // Counts of 0 or 1 are left out of the label; for example, instance 7 with frames 5 gives
        // Image:  7 Number of frames: 5.
        if (frames>1)
        {
            info += " Number of frames: " + frames;
        }
        info += "</b></html>";
        if (this.getHashCode() != null)
        {
            // Appended after the closing html tag, so it falls outside the HTML text.
            info+= " HashCode"+  ": " + this.getHashCode();
        }
        return info;
    }
    
    public String refFilestoString(){
        String ref= "";
        if (refFiles == null) {
            return ref;
        }
        // Each ID gets a leading separator, so {DICOM, IMG1} becomes /DICOM/IMG1 where the
        // separator is /.
        for( int i=0; i < refFiles.length; i++){
            ref += File.separator+refFiles[i];
            
        }
       return ref; 
    }

    public String getHashCode() 
    {
        return hashCode;
    }
    
    public void setHashCode(String hashCode) 
    {
       this.hashCode = hashCode;
    }
    
    public int getInstanceNumber() 
    {
        return instanceNumber;
    }

    public void setInstanceNumber(int instanceNumber) 
    {
        this.instanceNumber = instanceNumber;
    }
    
}
