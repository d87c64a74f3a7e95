package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.view.Window;

/**
 * Tints a screen's status bar: on, it takes the colour given; off, it is transparent and the content shows through.
 */
public class SystemBarTintManager {
    private final Activity mActivity;
    private boolean mEnabled;
    private int mColor;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mEnabled = enabled;
        apply();
    }

    public void setStatusBarTintColor(int color) {
        mColor = color;
        apply();
    }

    private void apply() {
        Window window = mActivity.getWindow();
        if (window == null) return;
        window.setStatusBarColor(mEnabled ? mColor : android.graphics.Color.TRANSPARENT);
    }
}
