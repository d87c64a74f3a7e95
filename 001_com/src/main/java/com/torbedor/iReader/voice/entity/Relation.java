package com.torbedor.iReader.voice.entity;

/**
 * The audio edition related to a text book: the book and the audio album that reads it.
 */
public class Relation {
    public int bookId;
    public int albumId;
    public String albumName;

    public Relation() {
    }

    public Relation(int bookId, int albumId, String albumName) {
        this.bookId = bookId;
        this.albumId = albumId;
        this.albumName = albumName;
    }
}
