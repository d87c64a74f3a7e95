package com.torbedor.iReader.tools;

import android.os.Build;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * What the device's screen is like: a full screen (longer than 16:9, its top taken by a notch or the status bar)
 * and the room that top strip takes, which the reader keeps clear of text when the system bar is hidden.
 */
public class DeviceFlags {
    /** The status bar can be made transparent (Android 4.4 on). */
    public static final boolean supportTransparentBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    /** The screen is longer than 16:9. */
    public static final boolean isFullScreen;
    /** The height of the notch (the status bar's strip) in pixels; 0 on other screens. */
    public static final int notchHeight;
    /** In landscape the notch stands on the left: the room it takes there. */
    public static final int notchLeftInset;

    static {
        int shortSide = DeviceInfor.DisplayWidth();
        isFullScreen = shortSide > 0 && DeviceInfor.DisplayHeight() * 9 > shortSide * 16;
        notchHeight = isFullScreen ? PluginRely.getStatusBarHeight() : 0;
        notchLeftInset = notchHeight;
    }

    /** The room the notch takes on each side: left, top, right, bottom. */
    public static int[] getScreenInsets() {
        return new int[]{notchLeftInset, notchHeight, 0, 0};
    }
}
