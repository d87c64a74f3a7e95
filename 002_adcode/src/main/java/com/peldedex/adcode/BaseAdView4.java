package com.peldedex.adcode;

import android.view.View;

/**
 * The touch of an ad view the reports carry: where the finger went down and up, and the size of the touched view.
 */
public abstract class BaseAdView4 {
    public float downX;
    public float downY;
    public float upX;
    public float upY;
    public int width;
    public int height;

    /** Keeps the size of the view the touch went down on. */
    public void onTouchDown(View view) {
        if (view != null) {
            width = view.getWidth();
            height = view.getHeight();
        }
    }
}
