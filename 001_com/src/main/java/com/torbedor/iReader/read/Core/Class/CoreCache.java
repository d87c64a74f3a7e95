package com.torbedor.iReader.read.Core.Class;

/**
 * The book file the layout engine has open; the reader clears it ("") when it opens the next one.
 */
public class CoreCache {

    private static final CoreCache INSTANCE = new CoreCache();

    private String bookFile = "";

    public static CoreCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setBookFile(String bookFile) {
        this.bookFile = bookFile == null ? "" : bookFile;
    }

    public synchronized String getBookFile() {
        return bookFile;
    }
}
