package com.ap.android.trunk.sdk.ad.utils;

import android.graphics.Rect;
import android.view.View;

/**
 * Whether a view is on screen: shown (it and its parents visible, in a window) with some part inside the window.
 */
public class ViewVisibilityChecker {

    public static boolean isVisible(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
