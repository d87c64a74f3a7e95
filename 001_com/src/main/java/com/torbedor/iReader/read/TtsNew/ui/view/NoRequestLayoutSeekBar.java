package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar that keeps its size while the progress moves: a layout request during a progress
 * update is dropped, so a playing book does not lay out the whole player every tick.
 */
public class NoRequestLayoutSeekBar extends SeekBar {
    private boolean updatingProgress;

    public NoRequestLayoutSeekBar(Context context) {
        super(context);
    }

    public NoRequestLayoutSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoRequestLayoutSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public synchronized void setProgress(int progress) {
        updatingProgress = true;
        super.setProgress(progress);
        updatingProgress = false;
    }

    @Override
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        updatingProgress = true;
        super.setSecondaryProgress(secondaryProgress);
        updatingProgress = false;
    }

    @Override
    public void requestLayout() {
        if (!updatingProgress) {
            super.requestLayout();
        }
    }
}
