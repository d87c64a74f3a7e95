package com.torbedor.iReader.JNI.highlight;

import android.graphics.RectF;

/**
 * Stand-in for the native layout engine: the first and last line of a selection, where the
 * selection handles go.
 */
public class MarkLineInfo {
    public RectF topMarkRect = new RectF();
    public RectF bottomMarkRect = new RectF();
    public RectF topLineRect = new RectF();
    public RectF bottomLineRect = new RectF();
    public boolean isVerticalLayout;
}
