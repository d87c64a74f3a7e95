package com.torbedor.imageloader.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** The image blurred: a box blur of the given radius in pixels, across and then down. */
public class BlurTransformation extends KeyedTransformation {
    private final int radius;

    public BlurTransformation(Context context, float radius) {
        this.radius = Math.max(1, Math.round(radius));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        int[] pixels = new int[w * h];
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] across = new int[pixels.length];
        box(pixels, across, w, h, 1, w);
        box(across, pixels, h, w, w, 1);
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }

    /** Averages each pixel with its neighbours within radius along lines of len pixels step apart, lines next apart. */
    private void box(int[] in, int[] out, int len, int lines, int step, int next) {
        for (int line = 0; line < lines; line++) {
            int base = line * next;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    @Override
    protected String key() {
        return String.valueOf(radius);
    }
}
