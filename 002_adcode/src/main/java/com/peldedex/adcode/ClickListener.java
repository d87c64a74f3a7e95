package com.peldedex.adcode;

import android.view.MotionEvent;
import android.view.View;

/**
 * Arguments come event first, then view, the reverse of View.OnTouchListener.
 */
public interface ClickListener {
    /**
     * 点击回调
     *
     * @param motionEvent 触摸事件
     * @param view        点击的view
     */
    boolean onTouch(MotionEvent motionEvent, View view);
}
