package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager its pages can pull down (setScrollTo moves it by that many pixels, never above its
 * place); once spread (setCanSpread) its pages no longer pull it.
 */
public class InterceptScrollViewPager extends ViewPager {

    private boolean canSpread;

    public InterceptScrollViewPager(Context context) {
        super(context);
    }

    public InterceptScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollTo(float offset) {
        setTranslationY(Math.max(0f, offset));
    }

    public float getScrollOffset() {
        return getTranslationY();
    }

    public boolean isScrollTop() {
        return getTranslationY() == 0f;
    }

    public boolean isCanSpread() {
        return canSpread;
    }

    public void setCanSpread(boolean canSpread) {
        this.canSpread = canSpread;
    }
}
