package com.torbedor.iReader.tools;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import com.torbedor.iReader.app.APP;

/**
 * Drawing helpers: a colour with another alpha, one line of text placed in a rectangle, an app drawable.
 */
public class UiUtil {

    /** The colour with its alpha replaced (0..255). */
    public static int setColorAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /**
     * Draws the text on one line inside the rectangle, placed by the horizontal and vertical
     * parts of gravity, moved padding pixels in from the side it is placed at.
     */
    public static void drawTextLine(Canvas canvas, String text, RectF rect, int gravity, Paint paint, int padding) {
        if (text == null) {
            return;
        }
        float width = paint.measureText(text);
        float x;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            x = rect.left + padding;
        } else if (horizontal == Gravity.RIGHT) {
            x = rect.right - padding - width;
        } else {
            x = rect.centerX() - width / 2f;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float top;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.TOP) {
            top = rect.top + padding;
        } else if (vertical == Gravity.BOTTOM) {
            top = rect.bottom - padding - textHeight;
        } else {
            top = rect.centerY() - textHeight / 2f;
        }
        canvas.drawText(text, x, top - metrics.ascent, paint);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(APP.getAppContext(), resId);
    }
}
