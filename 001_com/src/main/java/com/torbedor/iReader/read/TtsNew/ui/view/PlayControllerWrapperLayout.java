package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;

import com.torbedor.iReader.read.TtsNew.listener.SeekBarStatusListener;

/**
 * The player's controls as a row of the player list (PlayerControlHolder); with a seek bar status
 * listener (the listen-opt experiment) the time shown while dragging goes to the listener's
 * indicator instead of the controls' own.
 */
public class PlayControllerWrapperLayout extends PlayControllerLayout {

    public PlayControllerWrapperLayout(Context context) {
        super(context);
    }

    public void setSeekBarStatusListener(SeekBarStatusListener listener) {
        mSeekBarStatusListener = listener;
    }
}
