package db;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The book files whose download finished (serialized books fetched by SerializedEpubDownload), kept in the cache
 * folder's "book.cache", one path a line; sync writes what changed.
 */
public class BookCache {

    private final Set<String> finished = new LinkedHashSet<>();

    BookCache() {
        String text = FILE.read(getFilePath());
        if (text != null) {
            for (String line : text.split("\n")) {
                if (line.length() > 0) finished.add(line);
            }
        }
    }

    static String getFilePath() {
        return PATH.getCacheDir() + "book.cache";
    }

    public synchronized void onDownloadFinish(String path) {
        if (path != null) finished.add(path);
    }

    public synchronized boolean isDownloaded(String path) {
        return finished.contains(path);
    }

    public synchronized void sync() {
        StringBuilder text = new StringBuilder();
        for (String path : finished) {
            text.append(path).append('\n');
        }
        FILE.writeFile(text.toString().getBytes(), getFilePath());
    }
}
