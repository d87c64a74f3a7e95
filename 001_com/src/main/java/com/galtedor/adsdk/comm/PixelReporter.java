package com.galtedor.adsdk.comm;

import android.content.Context;

import com.galtedor.adsdk.base.ClickPosition;
import com.galtedor.adsdk.bean.TouchData;

/**
 * Puts a click's size and touch in the unit the ad asks for: unchanged pixels, or dp when isLogicPixel is 1.
 */
public class PixelReporter {

    public static void report(Context context, ClickPosition position, TouchData touch, int isLogicPixel) {
        if (isLogicPixel != 1 || context == null || position == null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        position.x = Math.round(position.x / density);
        position.y = Math.round(position.y / density);
        if (touch != null) {
            touch.startX = Math.round(touch.startX / density);
            touch.startY = Math.round(touch.startY / density);
            touch.endX = Math.round(touch.endX / density);
            touch.endY = Math.round(touch.endY / density);
        }
    }
}
