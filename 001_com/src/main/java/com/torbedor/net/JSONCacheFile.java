package com.torbedor.net;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;

import java.io.File;

/**
 * A request's answer cached as a file in the cache folder, named by the MD5 of its key.
 */
public class JSONCacheFile implements ICacheFile {
    private final String mPath;

    public JSONCacheFile(String key) {
        mPath = PATH.getCacheDir() + "http_" + MD5.getMD5(key);
    }

    @Override
    public String load() {
        return FILE.read(mPath);
    }

    @Override
    public void save(String content) {
        if (content != null) FILE.writeFile(content.getBytes(com.torbedor.iReader.tools.Util.UTF_8), mPath);
    }

    @Override
    public void delete() {
        FILE.delete(mPath);
    }

    @Override
    public void close() {
    }

    @Override
    public long getLastModifyTime() {
        return new File(mPath).lastModified();
    }
}
