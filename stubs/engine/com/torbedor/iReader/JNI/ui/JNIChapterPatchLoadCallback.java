package com.torbedor.iReader.JNI.ui;

/**
 * Stand-in for the native layout engine: asked for the items (footer slots) to lay out on the
 * last page of a chapter.
 */
public interface JNIChapterPatchLoadCallback {
    JNIAdItem[] onLoadChapterPatch(int chapterIndex);
}
