package com.torbedor.net;

/**
 * A cached answer of a request.
 */
public interface ICacheFile {
    String load();

    void save(String content);

    void delete();

    void close();

    long getLastModifyTime();
}
