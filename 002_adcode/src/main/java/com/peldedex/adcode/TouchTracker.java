/*
 * Click listener that stores the touch position on its host view, so the host can use where the
 * touch landed.
 */
package com.peldedex.adcode;

import android.view.MotionEvent;
import android.view.View;

public class TouchTracker implements ClickListener {
    public final TouchTrackAdView host;
    public TouchTracker(TouchTrackAdView host) {
        this.host = host;
    }
    @Override
    public boolean onTouch(MotionEvent e, View view) {
        if (e != null) {
            TouchTrackAdView host = this.host;
            host.downX = e.getX();
            host.downY =  e.getY();
        }
        // Returns false in every case, after storing the coordinates when an event is present.
        return false;
    }
}
