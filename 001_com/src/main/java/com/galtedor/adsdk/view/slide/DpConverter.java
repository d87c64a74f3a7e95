package com.galtedor.adsdk.view.slide;

import android.content.Context;

/**
 * dp to pixels on the device's screen, rounded.
 */
public class DpConverter {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
