package com.peldedex.adcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

/**
 * The ad mark the native items show: a small label naming the ad's network (its source alias),
 * or "广告" when the source has no alias.
 */
public class AdLogoUtils {

    public static Bitmap getLogo(AdInfo adInfo) {
        String label = adInfo != null && !TextUtils.isEmpty(adInfo.sourceAlias) ? adInfo.sourceAlias : "广告";
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(20);
        int width = (int) paint.measureText(label) + 12;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 24), 28, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(0x66, 0, 0, 0));
        paint.setColor(Color.WHITE);
        canvas.drawText(label, 6, 21, paint);
        return bitmap;
    }

    /** Puts the ad mark in the bottom-left corner of a splash's container. */
    public static void applyLogoFromConfig(AdInfo adInfo, android.view.ViewGroup container) {
        if (container == null) {
            return;
        }
        android.widget.ImageView logo = new android.widget.ImageView(container.getContext());
        logo.setImageBitmap(getLogo(adInfo));
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(-2, -2);
        params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.START;
        container.addView(logo, params);
    }
}
