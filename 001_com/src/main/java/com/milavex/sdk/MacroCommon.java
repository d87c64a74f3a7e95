package com.milavex.sdk;

import android.view.MotionEvent;

/**
 * Values the ad's tracking URLs take in their macros: the touch or shake of the last click.
 */
public class MacroCommon {
    public float downX;
    public float downY;
    public float upX;
    public float upY;

    public String shakeX;
    public String shakeY;
    public String shakeZ;

    public void setClickEvents(MotionEvent down, MotionEvent up) {
        setDownEvent(down);
        setUpEvent(up);
    }

    public void setDownEvent(MotionEvent down) {
        downX = down.getX();
        downY = down.getY();
    }

    public void setUpEvent(MotionEvent up) {
        upX = up.getX();
        upY = up.getY();
    }

    /** The greatest acceleration on each axis during the shake that clicked the ad. */
    public void setShakeAcceleration(String x, String y, String z) {
        shakeX = x;
        shakeY = y;
        shakeZ = z;
    }

    /** A touch on the ad before its click: the press is kept. */
    public void recordTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setDownEvent(event);
        }
    }

    /** The release that clicked the ad. */
    public void recordClick(MotionEvent event) {
        setUpEvent(event);
    }
}
