package com.torbedor.iReader.ui.view.themeDetail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stands for a preview picture still loading: a plain colour with the logo in the middle.
 */
public class PlaceholderDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final int color;
    private final Bitmap logo;
    private final Rect logoRect = new Rect();

    public PlaceholderDrawable(int color, Bitmap logo) {
        this.color = color;
        this.logo = logo;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(color);
        if (logo == null || logo.isRecycled()) {
            return;
        }
        Rect bounds = getBounds();
        // The logo keeps its size, made smaller only when the picture is narrower than twice the logo.
        int w = Math.min(logo.getWidth(), bounds.width() / 2);
        int h = logo.getWidth() == 0 ? 0 : logo.getHeight() * w / logo.getWidth();
        logoRect.set(bounds.centerX() - w / 2, bounds.centerY() - h / 2, bounds.centerX() + w / 2, bounds.centerY() + h / 2);
        canvas.drawBitmap(logo, null, logoRect, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
