package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * A window whose body stands at a given place and size (left, top, width, height in the window)
 * and grows out of, and shrinks back into, a pivot (setWindowPivotY); a touch outside the body closes it.
 */
public class WindowSite extends AbsWindow {

    private static final int ANIMATION_DURATION = 150;

    private final FrameLayout mBodyLayout;
    private float mPivotY;
    private float mPivotX = 0.5f;

    public WindowSite(Context context, int left, int top, int width, int height) {
        super(context);
        mBodyLayout = new FrameLayout(context);
        LayoutParams lp = new LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        addView(mBodyLayout, lp);
    }

    /** The pivot the body grows from, as fractions of its height (0 top, 1 bottom) and width. */
    public void setWindowPivotY(float pivotY, float pivotX) {
        mPivotY = pivotY;
        mPivotX = pivotX;
    }

    public void setBodyView(View view) {
        mBodyLayout.removeAllViews();
        mBodyLayout.addView(view);
    }

    @Override
    protected boolean contains(float x, float y) {
        return x >= mBodyLayout.getLeft() && x < mBodyLayout.getRight()
                && y >= mBodyLayout.getTop() && y < mBodyLayout.getBottom();
    }

    @Override
    public void onEnterAnimation() {
        onOpenAnimation(mBodyLayout, scale(0f, 1f));
    }

    @Override
    public void onCloseAnimation() {
        onCloseAnimation(mBodyLayout, scale(1f, 0f));
    }

    private Animation scale(float from, float to) {
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, mPivotX, Animation.RELATIVE_TO_SELF, mPivotY);
        animation.setDuration(ANIMATION_DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}
