package com.galtedor.adsdk.view.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view from one angle to another (degrees) around a pivot point (pixels of the view); in ARC_PIVOT_MODE the
 * view also keeps facing the pivot, so it travels along the arc.
 */
public class ArcPivotAnimation extends Animation {
    public static final int ARC_PIVOT_MODE = 1;
    private final float fromDegrees;
    private final float toDegrees;
    private final float pivotX;
    private final float pivotY;
    private final float startOffset;
    private final int mode;
    private final boolean reverse;

    public ArcPivotAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float startOffset, int mode, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.startOffset = startOffset;
        this.mode = mode;
        this.reverse = reverse;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float time = reverse ? 1 - interpolatedTime : interpolatedTime;
        float degrees = fromDegrees + startOffset + (toDegrees - fromDegrees) * time;
        if (mode == ARC_PIVOT_MODE) {
            t.getMatrix().setRotate(degrees, pivotX, pivotY);
        } else {
            double rad = Math.toRadians(degrees);
            float r = Math.abs(pivotY);
            t.getMatrix().setTranslate((float) (r * Math.sin(rad)), (float) (r - r * Math.cos(rad)));
        }
    }
}
