package com.torbedor.iReader.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

/**
 * The title bar of the app's screens: a Toolbar whose menu clicks go to one listener, whose background may be hidden
 * (shadow) may be taken off and which redraws on theme changes.
 */
public class ZYToolbar extends Toolbar implements OnThemeChangedListener {
    public ZYToolbar(Context context) {
        super(context);
    }

    public ZYToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The listener of the menu's items; null takes the menu's clicks from no one. */
    public void setMenuListener(OnMenuItemClickListener listener) {
        setOnMenuItemClickListener(listener);
    }

    public void setTitleColor(int color) {
        setTitleTextColor(color);
    }

    /** Whether the bar stands out from the page under it (its shadow), e.g. once a header scrolled under it. */
    public void setBackgroundShown(boolean shown) {
        setElevation(shown ? 4 * getResources().getDisplayMetrics().density : 0);
    }

    @Override
    public void onThemeChanged(boolean changed) {
        invalidate();
    }
}
