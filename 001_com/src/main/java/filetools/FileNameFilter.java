package filetools;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * Accepts the files whose extension is one of the formats; with recursive on, the folders it meets are walked
 * through with the same filter. currentFile is the file being looked at, for subclasses that collect it.
 */
public class FileNameFilter implements FilenameFilter {
    /** The formats the local file browser lists. */
    public static final String[] FORMATS = {"txt", "epub", "ebk3", "ebk", "chm", "pdf", "umd"};

    protected File currentFile;
    private final String[] extensions;
    private final boolean recursive;

    public FileNameFilter(String[] extensions, boolean recursive) {
        this.extensions = extensions;
        this.recursive = recursive;
    }

    @Override
    public boolean accept(File dir, String name) {
        File file = new File(dir, name);
        if (file.isDirectory()) {
            if (recursive) {
                file.listFiles(this);
            }
            return false;
        }
        currentFile = file;
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : extensions) {
            if (lower.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }
}
