package com.torbedor.iReader.JNI.ui;

import android.graphics.Point;

/**
 * Stand-in for the native layout engine: two numbers (a touch point, or a chapter and page)
 * carried in an engine message.
 */
public class JNIMessageInts extends Point {
    public JNIMessageInts(int x, int y) {
        super(x, y);
    }
}
