package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torbedor.iReader.app.ui.SystemBarTintManager;

/**
 * The system bars of screens and dialogs: hiding and showing the navigation bar, full screen, bar colours.
 */
public class SystemBarUtil {
    private static final int HIDE_NAVIGATION = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    /** Hides the navigation bar (the reader's full screen). */
    public static void closeNavigationBar(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDE_NAVIGATION);
    }

    public static void openNavigationBar(Activity activity) {
        if (activity == null) return;
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDE_NAVIGATION);
    }

    public static void dialogWindowHideNavigationBar(Window window) {
        if (window == null) return;
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | HIDE_NAVIGATION);
    }

    /** Shows a dialog without taking focus, so the full-screen state below it stays. */
    public static void dialogWindowFocusNotAle(Window window) {
        if (window != null) window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void dialogWindowClearFocusNotAle(Window window) {
        if (window != null) window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /** Full screen off (enabled: status bar shown) or on. */
    public static void setSystemBarEnabled(Activity activity, boolean enabled) {
        if (activity == null) return;
        if (enabled) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setSystemBarEnabled(SystemBarTintManager tint, boolean enabled) {
        if (tint != null) tint.setStatusBarTintEnabled(enabled);
    }

    public static void setSystemBarNoFull(Activity activity) {
        setSystemBarEnabled(activity, true);
    }

    /** The tint of the activity's status bar, on or off. */
    public static SystemBarTintManager getSystemBar(Activity activity, boolean enabled) {
        SystemBarTintManager tint = new SystemBarTintManager(activity);
        tint.setStatusBarTintEnabled(enabled);
        return tint;
    }

    public static void setNavigationBarColor(Window window, int color) {
        if (window != null) window.setNavigationBarColor(color);
    }

    /** Dark navigation bar at night, light by day. */
    public static void adjustNavigationBarColorForDayOrNightMode(Activity activity) {
        if (activity == null) return;
        int mode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        boolean night = mode == Configuration.UI_MODE_NIGHT_YES || com.torbedor.iReader.plugin.PluginRely.getEnableNight();
        setNavigationBarColor(activity.getWindow(), night ? Color.BLACK : Color.WHITE);
    }

    /** The same for the screen the view is shown on. */
    public static void adjustNavigationBarColorForDayOrNightMode(android.view.View view) {
        android.content.Context context = view.getContext();
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) adjustNavigationBarColorForDayOrNightMode((Activity) context);
    }
}
