package com.torbedor.iReader.read.ui;

/**
 * The state of the book being read that outlives single screens: the book id and the chapter,
 * cleared when the book closes.
 */
public class ReadStateHelper {

    private static int bookId;
    private static int chapterIndex = -1;

    public static synchronized void setState(int id, int chapter) {
        bookId = id;
        chapterIndex = chapter;
    }

    public static synchronized int getBookId() {
        return bookId;
    }

    public static synchronized int getChapterIndex() {
        return chapterIndex;
    }

    public static synchronized void clear() {
        bookId = 0;
        chapterIndex = -1;
    }
}
