package com.torbedor.iReader.ui.view.booklibrary;

import android.content.res.Resources;

/**
 * Spacing between the cells of the channel manager's grids (four to a row), in pixels.
 */
public class ChannelLayoutConstants {
    public static final int HORIZONTAL_SPACING = dp(10);
    public static final int VERTICAL_SPACING = dp(10);

    private static int dp(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
