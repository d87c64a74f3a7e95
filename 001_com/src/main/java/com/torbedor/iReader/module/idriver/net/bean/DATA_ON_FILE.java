package com.torbedor.iReader.module.idriver.net.bean;

/** A file a request wrote: where, its size, what was written and when it was last changed. */
public class DATA_ON_FILE {
    public String filePathName;
    public long fileSize;
    public long fileWriteLength;
    public long lastModified;
}
