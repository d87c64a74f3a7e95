package com.torbedor.iReader.JNI.ui;

/**
 * Stand-in for the native layout engine: told when a jump (chapter, page, percent) is done.
 */
public interface JNINavigationCallback {
    void onNavigationSuccess();
}
