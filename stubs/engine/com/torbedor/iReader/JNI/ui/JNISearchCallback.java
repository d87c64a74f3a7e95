package com.torbedor.iReader.JNI.ui;

/**
 * Stand-in for the native layout engine: results of a search in the book, called on the search
 * thread.
 */
public interface JNISearchCallback {
    void onSearchStart();

    void onFind(String startPos, String endPos, String text);

    void onSearchEnd(boolean stopped);
}
