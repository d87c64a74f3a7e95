package com.milavex.sdk;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtil {
    /**
     * A blurred copy: the bitmap shrunk by the radius and drawn back to its size with
     * filtering, which smears detail over about radius pixels.
     */
    public static Bitmap blur(Context context, Bitmap source, int radius) {
        int factor = Math.max(1, radius);
        int w = Math.max(1, source.getWidth() / factor);
        int h = Math.max(1, source.getHeight() / factor);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
