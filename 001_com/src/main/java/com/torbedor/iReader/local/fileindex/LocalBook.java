package com.torbedor.iReader.local.fileindex;

import java.io.File;
import java.io.Serializable;

/**
 * A local book offered for the Wi-Fi transfer (WifiTransferManager): its file (an epub folder is sent zipped), its
 * type (0 a plain file), whether the user chose it, whether the other device has it already, and how its sending
 * goes (sendStatus: 0 not queued, 1 sending, 3 waiting, 4 failed, 5 sent; sentSize of fileSize bytes).
 */
public class LocalBook implements Serializable {
    private static final long serialVersionUID = 1L;

    public String filePath;
    public String fileName;
    public int bookType;
    public boolean selected;
    public boolean uploaded;
    public int sendStatus;
    public long fileSize;
    public long sentSize;

    public LocalBook(String filePath, int bookType) {
        this.filePath = filePath;
        this.fileName = new File(filePath).getName();
        this.bookType = bookType;
    }

    public File getFile() {
        return new File(filePath);
    }
}
