package com.torbedor.iReader.View.box;

import android.view.MotionEvent;

/** Touch event helpers shared by the app's views. */
public class MotionEventUtil {

    /** The event's action without the pointer index bits (ACTION_DOWN, ACTION_MOVE, ACTION_POINTER_UP, ...). */
    public static int getAction(MotionEvent ev) {
        return ev.getAction() & MotionEvent.ACTION_MASK;
    }
}
