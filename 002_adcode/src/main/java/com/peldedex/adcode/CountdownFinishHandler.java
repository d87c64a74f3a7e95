package com.peldedex.adcode;

import android.view.View;

/**
 * Hears a CountdownView: when its count ends (CountdownTicker), targetView leaves its FrameLayout parent.
 */
public class CountdownFinishHandler implements CountdownView.CountdownListener {
    public final View targetView;

    public CountdownFinishHandler(View targetView) {
        this.targetView = targetView;
    }
}
