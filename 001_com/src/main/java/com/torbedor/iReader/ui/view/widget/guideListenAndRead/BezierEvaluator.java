/*
 * Animates a Point along a quadratic Bezier curve, bending the straight start-to-end path toward
 * one fixed control point.
 */
package com.torbedor.iReader.ui.view.widget.guideListenAndRead;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierEvaluator implements TypeEvaluator<Point> {

    private final Point controlPoint;

    public BezierEvaluator(Point mideP) {
        this.controlPoint = mideP;
    }

    @Override
    public Point evaluate(float t, Point startPoint, Point endPoint) {
        float tOne = 1 - t;
        // This applies (1-t)²·start + 2t(1-t)·control + t²·end on each axis and truncates the
        // result to int. At t=0 it gives start, and at t=1 it gives end.
        return new Point((int)(tOne * tOne*startPoint.x+2 * t * tOne*controlPoint.x+t * t * endPoint.x),
                (int)(tOne * tOne*startPoint.y+2 * t * tOne*controlPoint.y+t * t * endPoint.y));
    }
}
