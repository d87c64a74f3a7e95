package com.torbedor.iReader.core.download;

import java.io.Serializable;

/**
 * The state of one file being fetched: its size, the part fetched, and the status (1 fetching,
 * 3 waiting, 4 done).
 */
public class DOWNLOAD_INFO implements Serializable {

    public int fileTotalSize;
    public int fileCurrSize;
    public int downloadStatus;
}
