package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A book cover in a list: the default cover until the book's own has loaded, which then fades in over it
 * (setCoverAnim) or shows at once (setCover, when it was cached). A row that is bound to another book starts
 * again from the default cover (resetAnim).
 */
public class DrawableCover extends Drawable {
    private static final long FADE_DURATION = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private Bitmap defaultCover;
    private Bitmap cover;
    /** How far the loaded cover has faded in, 0..1. */
    private float coverAlpha = 1f;
    private ValueAnimator fadeAnimator;
    private int drawableAlpha = 255;

    /**
     * @param title   the book's name (the lists here give none)
     * @param author  the book's author (the lists here give none)
     * @param type    the book's type, -1 for none
     */
    public DrawableCover(Context context, String title, Bitmap defaultCover, String author, int type) {
        this.defaultCover = defaultCover;
    }

    /** Shows cover at once. */
    public void setCover(Bitmap cover) {
        stopFade();
        this.cover = cover;
        coverAlpha = 1f;
    }

    /** Fades cover in over the default cover, redrawing view as it goes. */
    public void setCoverAnim(Bitmap cover, final View view) {
        stopFade();
        this.cover = cover;
        coverAlpha = 0f;
        fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
        fadeAnimator.setDuration(FADE_DURATION);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coverAlpha = (Float) animation.getAnimatedValue();
                invalidateSelf();
                if (view != null) {
                    view.invalidate();
                }
            }
        });
        fadeAnimator.start();
    }

    /** Back to the default cover (the row shows another book now). */
    public void resetAnim(View view) {
        stopFade();
        cover = null;
        coverAlpha = 1f;
        if (view != null) {
            view.invalidate();
        }
    }

    /** Takes bitmap as the default cover and shows it (the book's own could not be loaded). */
    public void resetDefaultBitmap(Bitmap bitmap) {
        stopFade();
        defaultCover = bitmap;
        cover = null;
    }

    /** The view holding the cover left the window: the fade stops where it is. */
    public void detachFromWindow() {
        stopFade();
    }

    private void stopFade() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (cover == null || coverAlpha < 1f) {
            drawBitmap(canvas, defaultCover, 255);
        }
        if (cover != null) {
            drawBitmap(canvas, cover, (int) (coverAlpha * 255));
        }
    }

    private void drawBitmap(Canvas canvas, Bitmap bitmap, int alpha) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        paint.setAlpha(alpha * drawableAlpha / 255);
        canvas.drawBitmap(bitmap, src, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        Bitmap shown = cover != null ? cover : defaultCover;
        return shown == null ? -1 : shown.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        Bitmap shown = cover != null ? cover : defaultCover;
        return shown == null ? -1 : shown.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        drawableAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
