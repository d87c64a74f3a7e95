package com.torbedor.iReader.core.download;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

/**
 * Base of the managers that keep Download tasks (SerializedEpubDownloadManager): init makes the book folder the
 * downloads write into.
 */
public class DownloadManager {

    protected void init() {
        FILE.createDir(PATH.getBookDir());
    }
}
