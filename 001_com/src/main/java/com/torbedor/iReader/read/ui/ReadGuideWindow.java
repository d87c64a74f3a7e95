package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A guide laid over the reading page that leads to a feature; the reader adds it to the page and
 * drops it when the guide was followed.
 */
public abstract class ReadGuideWindow extends FrameLayout {

    protected TtsGuideListener guideListener;

    public ReadGuideWindow(Context context) {
        super(context);
    }

    public void setGuideListener(TtsGuideListener listener) {
        guideListener = listener;
    }

    /** Back to the guide's first state before it is shown again. */
    public abstract void reset();
}
