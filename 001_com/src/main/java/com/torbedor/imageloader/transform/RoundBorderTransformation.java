package com.torbedor.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** A border of the given width and colour along the image's edge, its corners rounded by radius. */
public class RoundBorderTransformation extends KeyedTransformation {
    private final float radius;
    private final float borderWidth;
    private final int borderColor;

    public RoundBorderTransformation(float radius, float borderWidth, int borderColor) {
        this.radius = radius;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = toTransform.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        float inset = borderWidth / 2f;
        new Canvas(result).drawRoundRect(new RectF(inset, inset, result.getWidth() - inset, result.getHeight() - inset),
                radius, radius, paint);
        return result;
    }

    @Override
    protected String key() {
        return radius + "," + borderWidth + "," + borderColor;
    }
}
