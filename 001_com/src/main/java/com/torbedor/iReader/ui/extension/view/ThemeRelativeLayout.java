package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

/** A RelativeLayout that redraws itself and its children when the theme changes. */
public class ThemeRelativeLayout extends RelativeLayout implements OnThemeChangedListener {

    public ThemeRelativeLayout(Context context) {
        super(context);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onThemeChanged(boolean changed) {
        invalidate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof OnThemeChangedListener) {
                ((OnThemeChangedListener) getChildAt(i)).onThemeChanged(changed);
            }
        }
    }
}
