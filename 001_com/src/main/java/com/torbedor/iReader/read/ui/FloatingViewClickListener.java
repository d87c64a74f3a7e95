/*
 * Handles clicks on the TTS floating view over the reader. A status click returns false without
 * starting anything when TTS is ready or video-free is unlocked, and otherwise starts TTS playback
 * with the unlock keys and returns true. A cover click opens the TTS panel while the float is
 * opened or TTS is not reading, and a close click clears floatOpened.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.read.TtsNew.floatView.TTSFloatingView;

import config.AppPrivacyConfig;

class FloatingViewClickListener implements TTSFloatingView.OnFloatClickListener {

    final ReadMenuShowTask task;

    FloatingViewClickListener(ReadMenuShowTask task) {
        this.task = task;
    }

    @Override
    public boolean onFloatStatusClick() {
        if (TTSEntryUtils.isTTSReady() || AppPrivacyConfig.getInstance().isVideoFreeUnlocked()) {
            // Both the status and close clicks report a float-close event only while the fragment
            // is in its reading-float state.
            if (task.fragment.isReadingFloat()) {
                AdEventReporter.reportFloatClose();
            }
            return false;
        }

        // These two keys are handed to startTtsPlayback with true; the method then returns true,
        // unlike the ready or unlocked path.
        String key = "VIDEOFREE";
        String unlockTimeKey = "VIDEOUNLOCKTIME";
        task.fragment.startTtsPlayback(key, unlockTimeKey, true);
        return true;
    }

    @Override
    public boolean onFloatCoverClick() {
        if(task.fragment.floatOpened || !task.fragment.isTtsReading()){
            BookBrowserFragment fragment = task.fragment;
            fragment.openTtsPanel();
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onFloatCloseClick() {
        task.fragment.floatOpened = false;
        if (task.fragment.isReadingFloat()) {
            AdEventReporter.reportFloatClose();
        }
    }

}
