package util;

import java.io.File;

/** A chunk file stands only once its download completed (the downloader writes it under a temporary name). */
public class CacheFiles {
    public static boolean isCached(String chunkPath) {
        return chunkPath != null && new File(chunkPath).isFile();
    }
}
