package com.torbedor.iReader.JNI.ui;

/**
 * Stand-in for the native layout engine: what the info bars show (book, chapter, page, percent,
 * battery).
 */
public class JNIInformation {
    public String mBookName;
    public String mChapName;
    public int mPageIndex;
    public int mPageCount;
    public float mReadPercent;
    public float mPowerPercent;
    public int mPageColor;
}
