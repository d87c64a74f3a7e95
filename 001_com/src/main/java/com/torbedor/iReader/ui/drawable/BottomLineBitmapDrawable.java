/*
 * Fills white at the drawable's alpha, draws the bitmap over it, then strokes a bottom line in the
 * colour and width set at construction.
 */
package com.torbedor.iReader.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

public class BottomLineBitmapDrawable extends BitmapDrawable {

    private final Paint paint = new Paint();

    public BottomLineBitmapDrawable(Bitmap bitmap, int linebottonWidth, int linebottonColor) {
        super(bitmap);
        paint.setAntiAlias(true);
        paint.setColor(linebottonColor);
        paint.setStrokeWidth(linebottonWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.argb(getAlpha(), 255, 255, 255));
        super.draw(canvas);
        paint.setAlpha(getAlpha());
        // The line's centre sits half a stroke above the bounds' height, so a 4px line at height
        // 100 is drawn at y 98 and spans 96 to 100.
        canvas.drawLine(0, getBounds().height() - paint.getStrokeWidth() / 2, getBounds().width(), getBounds().height() - paint.getStrokeWidth() / 2, paint);
    }
}
