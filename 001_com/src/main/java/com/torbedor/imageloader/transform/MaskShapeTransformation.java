package com.torbedor.imageloader.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/** The image drawn over the mask drawable (stretched to its size) with the given mode, e.g. SRC_IN keeps it inside the mask. */
public class MaskShapeTransformation extends KeyedTransformation {
    private final Drawable mask;
    private final PorterDuff.Mode mode;

    public MaskShapeTransformation(Drawable mask, PorterDuff.Mode mode) {
        this.mask = mask;
        this.mode = mode;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.eraseColor(0);
        Canvas canvas = new Canvas(result);
        mask.setBounds(0, 0, w, h);
        mask.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(mode));
        canvas.drawBitmap(toTransform, 0, 0, paint);
        return result;
    }

    @Override
    protected String key() {
        return System.identityHashCode(mask) + "," + mode;
    }
}
