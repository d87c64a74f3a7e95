package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.ui.JNIAdItem;

/**
 * Stand-in for the native layout engine: an ad slot bound to a chapter, shown and hidden with it.
 */
public class JNIAdItemLifeCycle extends JNIAdItem {
    public int chapterIndex;

    public int getChapterIndex() {
        return chapterIndex;
    }
}
