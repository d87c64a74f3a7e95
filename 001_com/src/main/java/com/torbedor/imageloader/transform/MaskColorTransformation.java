package com.torbedor.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** The image under a layer of the given (usually translucent) colour. */
public class MaskColorTransformation extends KeyedTransformation {
    private final int color;

    public MaskColorTransformation(int color) {
        this.color = color;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(color);
        return result;
    }

    @Override
    protected String key() {
        return String.valueOf(color);
    }
}
