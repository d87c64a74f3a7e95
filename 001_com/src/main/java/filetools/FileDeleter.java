package filetools;

import com.torbedor.iReader.tools.FILE;

import java.io.File;

/** Deletes a file of the local file browser, or a folder with what it holds. */
public class FileDeleter {

    public boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        return file.isDirectory() ? FILE.deleteDirectory(file) : file.delete();
    }
}
