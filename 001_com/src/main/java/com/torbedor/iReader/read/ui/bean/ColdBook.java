package com.torbedor.iReader.read.ui.bean;

/**
 * The book last read, kept so a cold start can reopen it where it was left.
 */
public class ColdBook {
    public int bookId;
    public String bookName;
    public String bookPath;
    public String readProgress;
    public int currentChapIndex;
    public String currentChapName;
}
