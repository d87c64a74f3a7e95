package com.torbedor.iReader.app;

import android.view.MotionEvent;

/** The position of a finger of a touch; a finger not down reads as the first one's. */
public class MotionEventHelper {
    private static boolean multiTouch;

    /** Looks once whether touches may carry several fingers (API 5 and later always do). */
    public static void init() {
        multiTouch = android.os.Build.VERSION.SDK_INT >= 5;
    }

    public static float getX(MotionEvent event, int pointerIndex) {
        return multiTouch && pointerIndex < event.getPointerCount() ? event.getX(pointerIndex) : event.getX();
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return multiTouch && pointerIndex < event.getPointerCount() ? event.getY(pointerIndex) : event.getY();
    }
}
