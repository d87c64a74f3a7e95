package com.torbedor.iReader.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A task float the user can drag within its bounds (left, top, right, bottom, in the parent's coordinates; 0 for
 * right or bottom: the parent's edge). On release it goes to the nearer side of the parent and tells setPopOnLeft
 * which side that is; a touch that does not move is a click.
 */
public class FloatingLayout extends FrameLayout {
    protected int left;
    protected int top;
    protected int right;
    protected int bottom;

    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private float startX;
    private float startY;
    private boolean dragging;

    public FloatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The layout params the float takes in its parent until the parent gives others. */
    protected FrameLayout.LayoutParams createDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /** The float went to the left (true) or right side of its parent. */
    public void setPopOnLeft(boolean onLeft) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && movedBeyondSlop(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || movedBeyondSlop(ev)) {
                    dragging = true;
                    setX(clamp(startX + ev.getRawX() - downRawX, left, limit(right, true) - getWidth()));
                    setY(clamp(startY + ev.getRawY() - downRawY, top, limit(bottom, false) - getHeight()));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean onLeft = getX() + getWidth() / 2f < (left + limit(right, true)) / 2f;
                    animate().x(onLeft ? left : limit(right, true) - getWidth()).setDuration(200).start();
                    setPopOnLeft(onLeft);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void onDown(MotionEvent ev) {
        downRawX = ev.getRawX();
        downRawY = ev.getRawY();
        startX = getX();
        startY = getY();
        dragging = false;
    }

    private boolean movedBeyondSlop(MotionEvent ev) {
        return Math.abs(ev.getRawX() - downRawX) > touchSlop || Math.abs(ev.getRawY() - downRawY) > touchSlop;
    }

    private int limit(int bound, boolean horizontal) {
        View parent = (View) getParent();
        if (bound > 0 || parent == null) {
            return bound;
        }
        return horizontal ? parent.getWidth() : parent.getHeight();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }
}
