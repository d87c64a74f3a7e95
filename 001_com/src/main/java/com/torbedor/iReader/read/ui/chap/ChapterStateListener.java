/*
 * Callback for chapter state changes, passed STATE_LOADED or STATE_FAILED.
 */
package com.torbedor.iReader.read.ui.chap;

public interface ChapterStateListener {

    int STATE_LOADED = 1;

    int STATE_FAILED = 2;

    void onStateChanged(int state);
}
