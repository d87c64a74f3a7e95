/*
 * Web view that shares vertical drags with a nested-scrolling parent. Touches are watched in
 * onInterceptTouchEvent. A press starts a vertical nested scroll. Moves past the touch slop are
 * offered to the parent through dispatchNestedPreScroll, with the event shifted by the view's
 * on-screen offset. A lift or cancel ends the nested scroll. Whether to intercept is still decided
 * by the parent web view class, and the other overrides only forward to the superclass, one after
 * logging.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.ProgressWebView;
import com.torbedor.iReader.tools.LOG;

public class NestedScrollWebView extends ProgressWebView implements NestedScrollingChild {
    /**
     * Y of the previous event in view coordinates; the next move's delta is measured from it.
     */
    private float lastTouchY;
    private int touchSlop;
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    /**
     * Set once a gesture has moved past touchSlop, and cleared on press, lift and cancel; only
     * while it is set are deltas offered to the parent.
     */
    private boolean isNestedDragging = false;

    public NestedScrollWebView(Context context) {
        super(context);
        initTouchSlop(context);
    }


    private void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchNestedFling( float velocityX, float velocityY,  boolean consumed) {
        return super.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                isNestedDragging = false;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // Positive when the finger moves up. Example with touchSlop 8: a first move from
                // 100 to 80 gives dy 20, which passes the slop, so dragging starts and dy becomes
                // 12, so the content does not jump by the slop.
                int dy = (int) (lastTouchY - y);

                if (!isNestedDragging && Math.abs(dy) > touchSlop) {
                    isNestedDragging = true;
                    if (dy > 0) {
                        dy -= touchSlop;
                    } else {
                        dy += touchSlop;
                    }
                }
                if (isNestedDragging) {
                    if (dispatchNestedPreScroll(0, dy, scrollOffset, scrollConsumed)) {
                        // Move the reference point by how far this view moved on screen (the call
                        // fills scrollConsumed with that offset), so the next delta counts only the
                        // finger's own travel.
                        lastTouchY = y - scrollConsumed[1];
                        // Shift the event by the view's own on-screen movement so later handling
                        // sees coordinates consistent with where the view now is.
                        ev.offsetLocation(0, (scrollOffset[1]));
                    } else {
                        // No parent took part, so the whole move becomes the new reference point.
                        lastTouchY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                isNestedDragging = false;
                break;
            default:
                break;
        }
        // Nested dispatch never changes the return value; interception is left to the superclass.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        LOG.I("do_command","onScrollChanged"+" scrollX "+scrollX + " scrollY "+scrollY + " oldScrollX " +oldScrollX +" oldScrollY "+oldScrollY );
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public NestedScrollWebView(Context context, boolean isNovel) {
        super(context,isNovel);
        initTouchSlop(context);
    }
    /**
     * Does nothing while the inherited customWebView field is null.
     */
    public void setNativeAdInterface(CustomWebView.IH5NativeAdInterface mInterface){
        if(customWebView!=null) {
            customWebView.setUpdateScroll(mInterface);
        }
    }


}
