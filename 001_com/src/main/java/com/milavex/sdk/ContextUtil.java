package com.milavex.sdk;

import android.content.Context;
import android.view.View;

public class ContextUtil {
    public static Context getContext(View view) {
        return view.getContext();
    }

    /** True when some of the view is on screen. */
    public static boolean isViewVisible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect());
    }
}
