/*
 * Accepts only real directories. Attributes are read without following links, so symbolic links to
 * folders are rejected, which keeps the recursive searches in CDType from looping.
 */
package dicom.cdtypes;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

public class DirectoryFilter implements FileFilter
{
    @Override
    public boolean accept(File f) 
    {
        try
        {
            Path directory = f.toPath();
            BasicFileAttributes attrs = Files.readAttributes(directory, BasicFileAttributes.class, LinkOption.NOFOLLOW_LINKS);
            
            return (attrs.isDirectory() && !attrs.isSymbolicLink());
        }
        catch (IOException e)
        {
        }

        // An entry whose attributes cannot be read is treated as not a directory.
        return false;
    }
}
