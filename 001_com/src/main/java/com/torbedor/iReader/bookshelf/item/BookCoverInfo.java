package com.torbedor.iReader.bookshelf.item;

/**
 * Download state drawn over a shelf cover: progress is the downloaded fraction (0..1) and
 * downloadStatus the download manager's state.
 */
public class BookCoverInfo {
    public int id;
    public float progress;
    public int downloadStatus;

    public BookCoverInfo() {
    }

    public BookCoverInfo(int id) {
        this.id = id;
    }
}
