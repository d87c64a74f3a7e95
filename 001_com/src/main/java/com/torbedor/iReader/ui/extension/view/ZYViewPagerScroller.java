package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller a ViewPager is given so its page turns take a set time (setZYDuration, in ms)
 * instead of the pager's own.
 */
public class ZYViewPagerScroller extends Scroller {

    private int duration = -1;

    public ZYViewPagerScroller(Context context) {
        super(context);
    }

    public ZYViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setZYDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration >= 0 ? this.duration : duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        if (duration >= 0) {
            super.startScroll(startX, startY, dx, dy, duration);
        } else {
            super.startScroll(startX, startY, dx, dy);
        }
    }
}
