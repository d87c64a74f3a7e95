package com.galtedor.adsdk.comm;

import android.content.Context;

/**
 * Scaled pixels (text sizes) to pixels on the device's screen.
 */
public class DensityUtil {

    public static float spToPx(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
