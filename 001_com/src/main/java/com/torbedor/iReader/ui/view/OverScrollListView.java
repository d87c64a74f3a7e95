/*
 * List view with two elastic pulls and a fling bounce. dispatchTouchEvent records raw touch
 * movement and onTouchEvent consumes it. Pulling down at the top moves the whole view through
 * translationY without passing translationLimit, and pulling up at the bottom scrolls the view
 * with damping. On release, OverScrollAnimator animates the translation back to translationLimit
 * or the scroll back to 0. A fling that reaches the end becomes a bounce, using the list's
 * internal fling velocity read through reflection. The bottom pull, its spring-back, the bounce
 * and the edge drawing are gated by overScrollMode, a field separate from the platform mode, which
 * is forced to OVER_SCROLL_NEVER.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.OverScroller;

import androidx.annotation.Px;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.tools.Util;

import java.lang.reflect.Method;

public class OverScrollListView extends ListView {
    private Interpolator interpolator;

    private Object flingRunnable;
    private Method startFlingMethod;
    private Method endFlingMethod;

    private Method startOverflingMethod;

    /**
     * Set by setOverScrollMode2; it starts at 0, which is OVER_SCROLL_ALWAYS, so the bottom
     * effects are on by default.
     */
    private int overScrollMode;
    private int lastRawY;
    /**
     * Raw-Y change of the latest move, positive when the finger moves up; raw coordinates keep it
     * unaffected by the view's own translation.
     */
    private int dragDelta;
    private int translationLimit;
    private OverScroller flingScroller;
    /**
     * True after a lift or cancel and false during a touch, so the bounce in overScrollBy starts
     * only once the finger is off.
     */
    private boolean released;
    private float halfHeight;
    private Object velocityField;

    /**
     * 绘制ListView的Overscroll边缘的Drawable
     */
    private Drawable edgeDrawable;
    private OverScrollAnimator animator;

    public OverScrollListView(Context context) {
        super(context);
        initOverScroll();
    }

    public OverScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOverScroll();
    }

    public OverScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initOverScroll();
    }

    /**
     * Halves a drag delta; when it pulls further from rest it is also scaled by one minus the
     * decelerating curve of abs(scrollY) / halfHeight. Example: scrollY = halfHeight / 2 gives a
     * curve near 0.67, so dy 30 becomes 15 × 0.33, truncated to 4.
     */
    private int dampDelta(int dy) {
        if ((dy > 0 && getScrollY() < 0) || (dy < 0 && getScrollY() > 0)) {
            // moving back toward the rest position
            return dy / 2;
        } else {
            // pulling further, damped by the current scroll distance
            return (int) (dy / 2 * (1 - interpolator.getInterpolation(Math.abs(getScrollY()) * 1f / halfHeight)));
        }
    }

    private void initOverScroll() {
        interpolator = new DecelerateInterpolator(0.8f);
        animator = new OverScrollAnimator();
        // This zero-distance scroll comes before the reflective lookups of the list's
        // mFlingRunnable field. If a lookup throws, its field and those after it stay null, and
        // overScrollBy checks flingScroller before using them.
        smoothScrollBy(0, 0);
        // Turns off the platform edge effect; the custom effects read the overScrollMode field
        // instead.
        setOverScrollMode(OVER_SCROLL_NEVER);

        try {
            flingRunnable = Util.getField(OverScrollListView.this, "mFlingRunnable");
            startFlingMethod = Util.getMethod(flingRunnable.getClass(), "start", int.class);
            endFlingMethod = Util.getMethod(flingRunnable.getClass(), "endFling");
            flingScroller = (OverScroller) Util.getField(flingRunnable, "mScroller");
            velocityField = Util.getField(flingScroller, "mScrollerY");

            startOverflingMethod = Util.getMethod(flingRunnable.getClass(), "startOverfling");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void translateVertically(int dx, int dy) {
        setTranslationY(getTranslationY() + dy);
    }

    public boolean isAtBottom() {
        int lastItemPosition = getLastVisiblePosition();
        return getChildCount() == 0 || lastItemPosition == getAdapter().getCount() - 1
                && getChildAt(getChildCount() - 1).getBottom() == getHeight();
    }

    /**
     * 绘制ListView的Overscroll边缘的Drawable
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (edgeDrawable != null && OVER_SCROLL_NEVER != overScrollMode && getChildCount() > 0) {
            canvas.save();
            // Clip to the strip between the last child's bottom and the bottom of the visible
            // area, which grows as scrollY rises during bottom overscroll.
            canvas.clipRect(0, getChildAt(getChildCount() - 1).getBottom(), getWidth(), getHeight() + getScrollY());
            edgeDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                released = false;
                lastRawY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                dragDelta = lastRawY - y;
                lastRawY = y;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public boolean isAtTop() {
        int firstItemPosition = getFirstVisiblePosition();
        return getChildCount() == 0 || firstItemPosition == 0 && getChildAt(0).getTop() == 0;
    }

    public void setEdgeDrawable(Drawable drawable) {
        edgeDrawable = drawable;
    }

    public void setTranslationLimit(int translationLimit) {
        this.translationLimit = translationLimit;
    }

    public void setOverScrollMode2(int mode) {
        this.overScrollMode = mode;
    }

    public void stopFling() {
        try {
            // Any failure, including a lookup that failed at init, is only printed.
            endFlingMethod.invoke(flingRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        halfHeight = getMeasuredHeight() >> 1;
        // Shortens the list by its translation so a view pushed down keeps its bottom in place;
        // 1000 px measured with translation 200 gives 800.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredHeight() - getTranslationY()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                released = true;
                // Translation springs back first; returning true keeps ListView's own handling of
                // this release from running.
                if (getTranslationY() != translationLimit) {
                    animator.animateTranslationTo((int) getTranslationY(), translationLimit);
                    return true;
                }
                if (getScrollY() != 0 && overScrollMode != OVER_SCROLL_NEVER) {
                    animator.animateScrollTo(getScrollY(), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                released = false;
                // we are in over scroll
                if (getTranslationY() != translationLimit && ((isAtTop() && dragDelta < 0) || getTranslationY() > 0)) {
                    // Example: limit 300, translation 280 and dragDelta -40 would give 320, so the
                    // view moves only 20 and lands on the limit.
                    translateVertically(0, -(int) (getTranslationY() - dragDelta > translationLimit ? getTranslationY() - translationLimit : dragDelta));
                    return true;
                }
                // Bottom pull: when the list is at the bottom and the finger moves up, or while
                // the view is already scrolled, the move becomes a damped scroll.
                if (overScrollMode != OVER_SCROLL_NEVER && (isAtBottom() && dragDelta > 0 || getScrollY() > 0)) {
                    int dampedDelta = dampDelta(dragDelta);
                    // Clamped so scrollY stops at 0: with scrollY 10 and a damped delta of -15,
                    // the view scrolls by -10.
                    scrollBy(0, getScrollY() + dampedDelta < 0 ? -getScrollY() : dampedDelta);
                    return true;
                }
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        boolean over = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        // The bounce starts only when the call reports zero scroll and zero range, the finger is
        // lifted, the view is not already overscrolled and reflection found the scroller; the
        // fling's current velocity is then handed to the animator.
        if (flingScroller != null && scrollY == 0 && scrollRangeY == 0 && released && getScrollY() == 0 && overScrollMode != OVER_SCROLL_NEVER) {
            animator.fling((Float) Util.getField(velocityField, "mCurrVelocity"));
        }
        return over;
    }

    @Override
    public void scrollTo(@Px int x, @Px int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY);
        // An animation's last frame reaches the limit exactly, and the relayout then makes
        // onMeasure recompute the height with the new translation.
        if (translationY == translationLimit) {
            requestLayout();
        }
    }

    /**
     * Runs one animation at a time on its own OverScroller with the list's interpolator, reposting
     * itself each frame until the scroller finishes. mode picks whether the scroller's Y drives
     * scrollY or translationY, and starting a new animation replaces the current one.
     */
    private class OverScrollAnimator implements Runnable {

        private static final int STATE_SCROLL = 1;
        private static final int STATE_FLING = 2;
        private static final int STATE_TRANSLATE = 3;

        private OverScroller scroller;

        private int mode;

        public OverScrollAnimator() {
            scroller = new OverScroller(getContext(), interpolator);
        }

        void fling(float velocity) {
            if (velocity > 0) {
                mode = STATE_FLING;
                // Only positive, scroll-down velocity bounces. With min and max Y both 0, the
                // scroller overshoots by up to a quarter of the height and returns to 0, for
                // example 200 px on an 800 px list.
                scroller.fling(0, getScrollY(), 0, (int) velocity, 0, 0, 0, 0, 0, getHeight() / 4);
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }

        void animateScrollTo(int start, int end) {
            if (end != start) {
                mode = STATE_SCROLL;
                scroller.startScroll(0, start, 0, end - start, 500);
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }

        void animateTranslationTo(int start, int end) {
            if (end != start) {
                mode = STATE_TRANSLATE;
                scroller.startScroll(0, start, 0, end - start, 500);
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }

        @Override
        public void run() {
            if (scroller.isFinished()) {
                return;
            }
            if (scroller.computeScrollOffset()) {
                switch (mode) {
                    case STATE_SCROLL:
                    case STATE_FLING:
                        setScrollY(scroller.getCurrY());
                        break;
                    case STATE_TRANSLATE:
                        setTranslationY(scroller.getCurrY());
                        break;
                }
                ViewCompat.postOnAnimation(OverScrollListView.this, this);
            }
        }

    }
}
