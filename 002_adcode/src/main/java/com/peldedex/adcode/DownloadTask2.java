package com.peldedex.adcode;

import java.io.File;

public abstract class DownloadTask2 {
    public static final File EMPTY_FILE = new File("");

    public abstract String getFileHash();

    public abstract String getKey();

    public abstract File getTargetFile();

    public abstract File getTempFile();

    public abstract int getType();

    public boolean isSameTask(DownloadTask2 other) {
        File otherTargetFile;
        FileDownloadTask task = (FileDownloadTask) other;
        if (!getKey().equals(task.key) || getKey().equals("") || getTargetFile().equals(EMPTY_FILE)) {
            return false;
        }
        if (getTempFile().equals(task.tempFile)) {
            return true;
        }
        File targetFile = getTargetFile();
        if (targetFile == null || (otherTargetFile = task.targetFile) == null || !targetFile.equals(otherTargetFile)) {
            return false;
        }
        String fileHash = getFileHash();
        String str = task.fileInfo.hash;
        return str != null && fileHash != null && str.equals(fileHash);
    }
}
