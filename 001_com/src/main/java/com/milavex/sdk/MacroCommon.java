package com.milavex.sdk;

import android.view.MotionEvent;

/**
 * Values the ad's tracking URLs take in their macros; here the touch of the last click.
 */
public class MacroCommon {
    public float downX;
    public float downY;
    public float upX;
    public float upY;

    public void setClickEvents(MotionEvent down, MotionEvent up) {
        downX = down.getX();
        downY = down.getY();
        upX = up.getX();
        upY = up.getY();
    }
}
