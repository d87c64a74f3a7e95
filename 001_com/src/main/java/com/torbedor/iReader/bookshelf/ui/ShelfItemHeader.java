package com.torbedor.iReader.bookshelf.ui;

/**
 * A shelfitem row: its type (1 a book, 2 a folder, 3 a book inside a folder), its order on the
 * shelf and in its folder, the folder it belongs to, and the id the cloud shelf gave it.
 */
public class ShelfItemHeader {
    public int type;
    public int order;
    public int orderInFolder;
    public String classId;
    public String remoteShelfId;

    public String getRemoteShelfId() {
        return remoteShelfId;
    }
}
