package com.torbedor.iReader.core.download;

import com.torbedor.iReader.tools.FILE;

import java.io.Serializable;

/**
 * The state of one file being fetched: where it goes, from where, its size, the part fetched, and the status
 * (0 none, 1 fetching, 2 paused, 3 waiting, 4 done). A fetch that uses a temporary file writes filePathName + ".tmp"
 * and moves it in place when complete; with isRange a stopped fetch goes on from the temporary file's end.
 */
public class DOWNLOAD_INFO implements Serializable {

    public int fileTotalSize;
    public int fileCurrSize;
    public int downloadStatus;
    public String filePathName;
    public String mDownloadURL;
    public String mTmpFilePath;
    public boolean isRange;

    public DOWNLOAD_INFO() {
    }

    public DOWNLOAD_INFO(String filePathName, String downloadURL, int fileTotalSize, boolean isRange, boolean useTmpFile) {
        this.filePathName = filePathName;
        this.mDownloadURL = downloadURL;
        this.fileTotalSize = fileTotalSize;
        this.isRange = isRange;
        this.mTmpFilePath = useTmpFile ? filePathName + ".tmp" : null;
    }

    /** Back to nothing fetched: the temporary file goes, the next start fetches from the beginning. */
    public void reset() {
        fileCurrSize = 0;
        downloadStatus = 0;
        if (mTmpFilePath != null) {
            FILE.delete(mTmpFilePath);
        }
    }

    /** The part of total fetched, 0..1 (0 while the size is not known). */
    public static float createDownloadProgress(int total, int done) {
        return total <= 0 ? 0f : Math.min(1f, done / (float) total);
    }

    /** The part of total fetched as a percentage, e.g. "45%". */
    public static String createProgressText(int total, int done) {
        return (int) (createDownloadProgress(total, done) * 100) + "%";
    }

    public float getDownloadProgress() {
        return createDownloadProgress(fileTotalSize, fileCurrSize);
    }
}
