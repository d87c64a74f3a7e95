/*
 * Single callback fired when a recommendation is exposed.
 */
package com.torbedor.iReader.read.TtsNew.listener;

public interface ListenRecommendExposeListener {
    public void onExpose();
}
