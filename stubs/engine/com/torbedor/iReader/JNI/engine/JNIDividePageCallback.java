package com.torbedor.iReader.JNI.engine;

/**
 * Stand-in for the native layout engine: progress of splitting the book into pages.
 */
public interface JNIDividePageCallback {
    void onStart();

    void onChange(int percent);

    void onEnd();
}
