/*
 * A ScrollView acting as a nested-scrolling parent that collapses up to titleBarHeight pixels of
 * its own content before the scrolling child moves, and expands it again on the way back. It never
 * intercepts touches, so the child receives each gesture and drives this view through the vertical
 * nested-scroll callbacks. consumeScrollDelta and tryFling take only what fits between 0 and
 * titleBarHeight. Scroll left over goes to the nestedChild set by setNestedChild, and when nested
 * scrolling stops the view snaps fully open or fully collapsed.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

import com.vellelor.iReaderFree.R;

/**
 * CustomNestedScrollView 与 NestedChild 实现滑动联动
 */
public class CustomNestedScrollView extends ScrollView implements NestedScrollingParent {
    private NestedScrollingParentHelper parentHelper;
    private NestedScrollingChild        nestedChild;
    private int                         titleBarHeight;

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomNestedScrollView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        parentHelper = new NestedScrollingParentHelper(this);
        // The default collapse range comes from a dimension resource; setTitleBarHeight can
        // replace it.
        titleBarHeight = (int) context.getResources().getDimension(R.dimen.search_title_bar_height);
    }

    public void setTitleBarHeight(int titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
    }

    public void setNestedChild(NestedScrollingChild nestedChild) {
        this.nestedChild = nestedChild;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super still sees every event, but returning false never takes the gesture away from the
        // children.
        super.onInterceptTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts any nested scroll that includes the vertical axis.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
        if (nestedChild != null) {
            nestedChild.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        /*target.getScrollY()永远是0 不能使用其判定*/
        int consumedScrollY = consumeScrollDelta(dy);
        // The parent consumes before the child does, so the bar collapses or expands before the
        // child's content moves; no horizontal scroll is ever taken.
        consumed[0] = 0;
        consumed[1] = consumedScrollY;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Whatever the child did not use is applied here first, and the rest goes to nestedChild.
        // With titleBarHeight 120, scrollY 100 and dyUnconsumed 50, this view takes 20 and passes
        // 30 on.
        int consumedUnScrollY = consumeScrollDelta(dyUnconsumed);
        int leftUnConsumedScroll = dyUnconsumed - consumedUnScrollY;

        if (nestedChild != null) {
            nestedChild.dispatchNestedScroll(0, consumedUnScrollY, 0, leftUnConsumedScroll, null);
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returns true when this view flings, which tells the child not to fling itself.
        return tryFling((int) velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // After a fling the child did not consume, this view tries to fling and reports it handled
        // even when no fling starts.
        if (!consumed) {
            tryFling((int) velocityY);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        // 还原 ScrollY 到相应的位置
        if (getScrollY() > titleBarHeight / 2) {
            // Snaps to the nearer end: with titleBarHeight 120, scrollY 70 scrolls 50 more to 120,
            // while scrollY 40 goes back to 0.
            this.smoothScrollBy(0, titleBarHeight - getScrollY());
        } else {
            this.smoothScrollBy(0, -getScrollY());

        }
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // do not scroll to the focused child
    }


    /**
     * Returns the dy requested from scrollBy, which moves the view by exactly that many pixels.
     */
    private int consumeScrollDelta(int dy) {
        int consumedScrollY = 0;
        // 处理下滑的情况
        if (dy > 0 && getScrollY() < titleBarHeight) {
            // Downward movement is capped at what remains before titleBarHeight: scrollY 100,
            // titleBarHeight 120 and dy 50 scroll and return 20.
            int availableToScroll = titleBarHeight - getScrollY(); // 获取剩余ScrollY剩余滑动距离
            if (availableToScroll < dy) { // 如果没有完全消费掉
                dy = availableToScroll;
            }
            // 滑动这点只会滑动dy个像素，剩下的自然会被子view滚动掉
            scrollBy(0, dy);
            consumedScrollY = dy;
        }
        // 处理上提的情况，逻辑和下滑一样
        if (dy < 0 && getScrollY() > 0) {
            // Upward movement stops at 0: scrollY 30 with dy -50 scrolls and returns -30. After
            // the downward branch dy is still positive, so at most one branch runs, and 0 is
            // returned when neither does.
            if (getScrollY() + dy <= 0) {
                dy = -getScrollY();
            }
            scrollBy(0, dy);
            consumedScrollY = dy;
        }

        return consumedScrollY;
    }

    /**
     * @return 是否fling了
     */
    private boolean tryFling(int vDy) {
        // A fling starts only toward room that is left: downward while below titleBarHeight,
        // upward while above 0.
        boolean canFling = getScrollY() < titleBarHeight && vDy > 0 || getScrollY() > 0 && vDy < 0;
        if (canFling) {
            this.fling(vDy); // 替root view把惯性接管
        }

        return canFling;
    }

    @Override
    public void scrollBy(int x, int y) {
        // Every scroll moves the full requested amount.
        super.scrollBy(x, y);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // With no child, the default ScrollView layout runs.
        if (getChildCount() < 1) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }
        final View child = getChildAt(0);
        try {
            // The first child is placed at the top-left padding corner at its measured size;
            // super.onLayout runs afterwards only when the bounds changed.
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!changed) return;
        super.onLayout(changed, left, top, right, bottom);
    }
}
