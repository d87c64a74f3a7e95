/*
 * Handles touches and view hierarchy changes on top of BaseAdView4. onTouch records the event
 * point as both the down and up coordinates and then calls onTouchDown. When a child leaves a
 * TouchInterceptLayout parent, that parent is passed to ViewUtils.release.
 */
package com.peldedex.adcode;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 *  触摸层级监听
 */

public class TouchHierarchyListener extends BaseAdView4 implements AdLoadParams, ClickListener, ViewGroup.OnHierarchyChangeListener {


    @Override
    public boolean onTouch(MotionEvent ev, View interceptView) {
        // 判断不能为空
        if (null != ev) {
            downX = ev.getX();
            downY = ev.getY();
            // Down and up are set to the same point, so their distance stays zero until something
            // else updates the up point.
            upX = downX;
            upY = downY;
            onTouchDown(interceptView);
        }
        // Always returns false, so the touch is not consumed here.
        return false;
    }


    /**
     * Adding a child does nothing.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {

    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // 如果父布局不为空 且是 TouchInterceptLayout
        if (null != parent && parent instanceof TouchInterceptLayout) {
            ViewUtils.release(parent);
        }
    }
}
