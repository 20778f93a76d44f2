package dicom;

import java.io.File;

public class Util {

    /**
     * getExtension
     *
     * @param f the file
     * @return the lower case extension of the file name, or "nonext" when it has none
     */
    public static String getExtension(File f) {
        String Name = f.getName();
        int Dot = Name.lastIndexOf('.');
        if (Dot < 0) {
            return "nonext";
        }
        return Name.substring(Dot + 1).toLowerCase();
    }
}
