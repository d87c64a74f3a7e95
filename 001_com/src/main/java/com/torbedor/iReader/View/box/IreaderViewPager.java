package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that a control inside it can keep from paging while the control takes a drag (a seek bar's thumb):
 * setIsEnable(false) holds the pagers for the rest of that gesture, and the next touch down lets them page again.
 */
public class IreaderViewPager extends ViewPager {
    private static volatile boolean sEnable = true;

    public IreaderViewPager(Context context) {
        super(context);
    }

    public IreaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setIsEnable(boolean enable) {
        sEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            sEnable = true;
        }
        return sEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return sEnable && super.onTouchEvent(ev);
    }
}
