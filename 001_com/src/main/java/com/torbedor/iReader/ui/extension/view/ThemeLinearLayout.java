package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.torbedor.iReader.theme.listener.OnThemeChangedListener;

/** A LinearLayout that redraws itself and its children when the theme changes. */
public class ThemeLinearLayout extends LinearLayout implements OnThemeChangedListener {

    public ThemeLinearLayout(Context context) {
        super(context);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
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
