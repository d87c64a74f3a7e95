package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A NightShadowLinearLayout whose children are clipped to its rounded corners too (as NightShadowRoundFrameLayout
 * is for the frame layout): the bottom sheets of the listening screen.
 */
public class NightShadowRoundLinearLayout extends NightShadowLinearLayout {
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public NightShadowRoundLinearLayout(Context context) {
        super(context);
    }

    public NightShadowRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCorners(float radius, int corners) {
        super.setCorners(radius, corners);
        updateClipPath();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateClipPath();
    }

    private void updateClipPath() {
        float r = mCornerRadius;
        float[] radii = {
                (mCorners & CORNER_TOP_LEFT) != 0 ? r : 0, (mCorners & CORNER_TOP_LEFT) != 0 ? r : 0,
                (mCorners & CORNER_TOP_RIGHT) != 0 ? r : 0, (mCorners & CORNER_TOP_RIGHT) != 0 ? r : 0,
                (mCorners & CORNER_BOTTOM_RIGHT) != 0 ? r : 0, (mCorners & CORNER_BOTTOM_RIGHT) != 0 ? r : 0,
                (mCorners & CORNER_BOTTOM_LEFT) != 0 ? r : 0, (mCorners & CORNER_BOTTOM_LEFT) != 0 ? r : 0};
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(rect, radii, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
