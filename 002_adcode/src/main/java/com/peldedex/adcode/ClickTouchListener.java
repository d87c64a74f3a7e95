package com.peldedex.adcode;

import android.view.MotionEvent;
import android.view.View;

/**
 * Takes the touches and clicks of an own ad's views (NativeAdManager): a touch's down point is kept in the click
 * area the ad's tracking reports; the subclass acts on the click. In touch mode 2 the container's touches count
 * and a tap on it clicks as well.
 */
public abstract class ClickTouchListener implements View.OnTouchListener, View.OnClickListener {
    public final AdState clickArea;
    public int touchMode;

    public ClickTouchListener(AdState clickArea) {
        this.clickArea = clickArea;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickArea.left = (int) event.getX();
            clickArea.top = (int) event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP && touchMode == 2) {
            clickArea.right = (int) event.getX();
            clickArea.bottom = (int) event.getY();
            onClick(view);
            return true;
        }
        return false;
    }
}
