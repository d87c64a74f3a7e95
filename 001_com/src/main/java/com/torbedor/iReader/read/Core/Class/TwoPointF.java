package com.torbedor.iReader.read.Core.Class;

import android.graphics.PointF;

/**
 * Two points, such as the ends of a selection or of a page-turn drag.
 */
public class TwoPointF {
    public PointF mPoint1 = new PointF();
    public PointF mPoint2 = new PointF();

    public float getDistance() {
        return (float) Math.hypot(mPoint2.x - mPoint1.x, mPoint2.y - mPoint1.y);
    }

    public static float getDistanceOf(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
