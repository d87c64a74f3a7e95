package com.torbedor.iReader.JNI.parser;

/**
 * Stand-in for the native layout engine: one catalogue entry (chapter) of an open book.
 */
public class ChapterItem {
    public int mId;
    public String mName;
    public int mLevel = 1;
    public boolean mMissing;
    public String mPositon;

    public ChapterItem() {
    }

    public ChapterItem(int id, String name, String position) {
        mId = id;
        mName = name;
        mPositon = position;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
