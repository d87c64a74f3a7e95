/*
 * Reveals or hides its content by animating the width of a rounded clip rectangle together with a
 * horizontal translation. draw clips the whole view, background included, to that rectangle, and
 * the animator updates its right edge and the offset on every frame. setWidth must supply the full
 * width before an animation starts.
 */
package com.torbedor.iReader.task.read;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

public class CircleAnimalLayout extends FrameLayout {
    private int mWidth;
    private Path mPath = new Path();
    private float radius;
    /**
     * Corner radii as x/y pairs for the four corners, all set to radius in draw.
     */
    private float[] rids = new float[8];
    /**
     * Right edge of the clip; while it is 0, before any animation runs, draw clips everything
     * away.
     */
    private int clipRectRight;
    private int DP_146 = Util.dipToPixel2(146);

    public CircleAnimalLayout(Context context) {
        super(context);
    }

    public void startAnimDrawerIn(long duration, final int startWidth) {
        startProgress(duration, startWidth, 1, 0);
    }

    public void startAnimDrawerOut(long duration, final int startWidth) {
        startProgress(duration, startWidth, 0, 1);
    }

    /**
     * mWidth is read once when the animation starts. With mWidth 300 and startWidth 100,
     * remainingWidth is 200; at fraction 0.5 the clip is 200 wide and the view is shifted 100
     * right. The clip's right edge plus the shift stays at 300 apart from int rounding, so the
     * visible right edge holds still while the left edge moves; drawer in runs the fraction from 1
     * to 0, shrinking to startWidth, and drawer out runs 0 to 1.
     */
    private void startProgress(long duration, final int startWidth, final float curValue, final float endValue) {
        final int measuredWidth = mWidth;
        LOG.E("阅读页拆红包", "measuredWidth=" + measuredWidth);
        final int remainingWidth = measuredWidth - startWidth;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(curValue, endValue);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (float) valueAnimator.getAnimatedValue();
                clipRectRight = (int) (startWidth + remainingWidth * fraction);
                int distance = (int) (remainingWidth * (1 - fraction));

                setTranslationX(distance);
                invalidate();
            }
        });
        valueAnimator.start();
    }

    RectF rectF = new RectF(0, 0, 0, 0);

    @Override
    public void draw(Canvas canvas) {
        rids[0] = radius;
        rids[1] = radius;
        rids[2] = radius;
        rids[3] = radius;
        rids[4] = radius;
        rids[5] = radius;
        rids[6] = radius;
        rids[7] = radius;
        mPath.reset();
        rectF.set(0, 0, clipRectRight, getHeight());
        mPath.addRoundRect(rectF, rids, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.draw(canvas);

    }

    /**
     * Takes effect on the next draw; it does not call invalidate itself.
     */
    public void setPathRadius(float radius) {
        this.radius = radius;
    }

    public void setWidth(int mWidth) {
        this.mWidth = mWidth;
    }
}
