/*
 * A web view that, inside an InterceptScrollViewPager, hands a downward drag made at the top of
 * the page to that pager instead of scrolling itself. The pager is searched for among the
 * ancestors on first attach. onTouchEvent tracks each gesture, and once the drag is mostly
 * vertical, past the slop, and the pager cannot spread, it moves the pager with setScrollTo.
 * Scroll changes are kept for getCustomScrollY and forwarded to the listener; the other
 * ILibraryTabLinkageItem methods return fixed values.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;
import com.torbedor.iReader.ui.view.widget.OnPullDownListener;
import com.torbedor.iReader.ui.view.widget.OnScrollChangedListener;
import com.torbedor.iReader.ui.view.widget.OnTabColorChangeListener;

public class CustomNestWebView extends CustomWebView implements ILibraryTabLinkageItem {

    private float  touchSlop;
    // View moved distance
    private float  verticalDistance;
    private float  horizontalDistance;
    private float  downX;
    private float  downY;
    private int    scrollY;
    private float  initialY;
    private float  resetY = -1;
    private InterceptScrollViewPager viewPager;
    // Whether the enclosing InterceptScrollViewPager still has to be looked up.
    private boolean                  isLookingForViewPager = true;
    private OnScrollChangedListener  scrollChangedListener;

    public CustomNestWebView(Context context, boolean incognito) {
        super(context, incognito);
        initSlop();
    }

    public CustomNestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSlop();
    }

    public CustomNestWebView(Context context) {
        super(context);
        initSlop();
    }

    private void initSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Half the system touch slop, so a shorter drag is enough to start moving the pager.
        touchSlop = configuration.getScaledTouchSlop() / 2;
    }

    @Override
    public boolean canScrollUp() {
        // Returns true if the page itself can still scroll up; only when it cannot does the
        // pager's isScrollTop decide.
        boolean needTouchTop = ViewCompat.canScrollVertically(this, -1);
        if (!needTouchTop) {
            if (viewPager != null)
                needTouchTop = viewPager.isScrollTop();
        }
        return needTouchTop;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The search runs only on the first attach; later attaches keep whatever was found then,
        // which may be nothing.
        if (isLookingForViewPager) {
            isLookingForViewPager = false;
            /*查找外层的InterceptScrollViewPager*/
            ViewParent parent = getParent();
            while (parent != null) {
                if (parent instanceof InterceptScrollViewPager) {
                    viewPager = (InterceptScrollViewPager) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener receives deltas from the previous position, not absolute offsets.
        scrollY = t;
        if (scrollChangedListener != null)
            scrollChangedListener.onScrollChanged(this, l - oldl, t - oldt);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Each gesture starts fresh: distances are cleared and resetY is set to -1, meaning
            // unset until the pager begins to move.
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                initialY = event.getY();
                horizontalDistance = 0;
                verticalDistance = 0;
                resetY = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move adds the absolute change since the previous event, because downX and
                // downY are moved to the current point below; the larger total decides whether the
                // drag counts as vertical.
                horizontalDistance += Math.abs(event.getX() - downX);
                verticalDistance += Math.abs(event.getY() - downY);
                boolean scrolled = false;
                if (viewPager != null) {
                    // when vertical scroll use ScrollView ...
                    if (verticalDistance > horizontalDistance) {
                        // For scroll up ...
                        if ((event.getY() + viewPager.getScrollOffset() - initialY) > touchSlop) {
                            if (!viewPager.isCanSpread()) {
                                if (scrollChangedListener != null)
                                    scrollChangedListener.onScrollChanged(this, -1, -1);
                                // Only with the page at its very top. resetY is the finger y when
                                // pager movement began, so the pager follows the distance dragged
                                // since then plus its offset: resetY 300, finger at 340 and offset
                                // 0 give setScrollTo(40).
                                if (computeVerticalScrollOffset() == 0) {
                                    scrolled = true;
                                    //移动webView文档中的位置 -- 真正移动的是Fragment
                                    float y = event.getY() + viewPager.getScrollOffset();
                                    if (resetY == -1) {
                                        resetY = event.getY();
                                    }
                                    viewPager.setScrollTo(y - resetY);
                                }
                            }
                        }
                    }
                }
                downX = event.getX();
                downY = event.getY();
                // When the pager took the move, the event is consumed here and the web view does
                // not scroll for it.
                if (scrolled)
                    return true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDistance = 0;
                verticalDistance = 0;
                resetY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    /**
     * Returns the last vertical offset seen in onScrollChanged.
     */
    @Override
    public int getCustomScrollY() {
        return scrollY;
    }

    @Override
    public void setOnPullDownListener(OnPullDownListener listener) {
        // not support
    }

    @Override
    public boolean isRetrenchToolBar() {
        return false;
    }

    /**
     * Both tab colours are the same fixed value, so selected and unselected tabs look alike.
     */
    @Override
    public int getUnSelectedTabColor() {
        return Color.parseColor("#333333");
    }

    @Override
    public int getSelectedTabColor() {
        return Color.parseColor("#333333");
    }

    @Override
    public float getPullDownPercent() {
        return 0f;
    }

    @Override
    public void setOnTabColorChangeListener(OnTabColorChangeListener listener) {
        //NOT USE
    }
}
