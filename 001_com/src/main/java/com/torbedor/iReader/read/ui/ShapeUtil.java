package com.torbedor.iReader.read.ui;

import android.graphics.drawable.GradientDrawable;

/**
 * A rounded, filled shape of one colour that the reading screen draws behind its buttons and
 * badges, kept per colour so it is built once.
 */
public class ShapeUtil {

    private final GradientDrawable drawable = new GradientDrawable();

    public ShapeUtil(int color, float radius) {
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
    }

    public GradientDrawable getDrawable() {
        return drawable;
    }
}
