package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width in pixels of text drawn at the given size in sp.
     */
    public static float measureTextWidth(Context context, String text, float textSizeSp) {
        Paint paint = new Paint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp, context.getResources().getDisplayMetrics()));
        return paint.measureText(text);
    }
}
