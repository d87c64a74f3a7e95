package header;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The headers of book files: entries of one type (1 bookmarks) kept for a file, one a line, in the cache folder under
 * the file's MD5 (so they outlive the reading and a new save replaces the old).
 */
public class HeaderManager {
    private static final HeaderManager INSTANCE = new HeaderManager();

    public static HeaderManager getInstance() {
        return INSTANCE;
    }

    static String headerPath(int type, String file) {
        return PATH.getCacheDir() + MD5.getMD5(file) + ".hd" + type;
    }

    public synchronized boolean save(int type, String file, List<String> items) {
        StringBuilder text = new StringBuilder();
        for (String item : items) {
            text.append(item).append('\n');
        }
        String path = headerPath(type, file);
        FILE.createDirWithFile(path);
        return FILE.writeFile(text.toString().getBytes(StandardCharsets.UTF_8), path);
    }
}
