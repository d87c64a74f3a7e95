package com.torbedor.iReader.read.Book;

/**
 * A bookmark: the book record it belongs to (mBookID is BookItem.mID), the position it marks,
 * how far into the book that is (0 to 1), the text there and when it was made.
 */
public class BookMark {
    public long mID = -1;
    public long mBookID;
    public String mPositon;
    public float mPercent;
    public String mSummary;
    public long mDate;
}
