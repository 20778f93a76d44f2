package dicom;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts folders, files whose extension reads "nonext" or "dcm", and rejects anything named
 * DICOMDIR. The fields are overwritten on every call; only the return value matters.
 */
public class DcmFilter extends FileFilter{

    String extension = "";
    String name = "";
    boolean accept = false;

    @Override
    public boolean accept(File f) {
        //get the name in uppercase
        name = f.getName().toUpperCase();
        //get the extension
        extension = Util.getExtension(f);
        //accept folders
        if(f.isDirectory()){
            accept = true;
        }
        //validate the file extension
        else if (extension.equals("nonext") || (extension.equals("dcm"))){
            accept = true;
        }
        else{
        accept = false;
        }

        //check for specific non dicom files
        if(name.equalsIgnoreCase("DICOMDIR")){
            accept = false;
        }

        return accept;
    }

    @Override
    public String getDescription() {
        return "Dicom image files";
    }


}
