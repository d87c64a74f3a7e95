/*
 * Seek-drag callback: it receives the release time and index, and can tell the caller to ignore
 * user input.
 */
package com.torbedor.iReader.read.TtsNew.listener;

public interface OnStopTrackingThumbListener {
    void onStopTrackingThumb(float time, int index);
    
    boolean isNeedInterruptUserAction();
}
