/*
 * Fills its colour like a ColorDrawable, then strokes a full-width line along the bottom whose
 * alpha tracks the drawable's, so fading the drawable fades the line too.
 */
package com.torbedor.iReader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

/**
 * 纯色背景，并在底部绘制一条线条的 drawable
 */

public class LineDrawable extends ColorDrawable {

    private Paint linePaint;

    /**
     * @param color         背景颜色
     * @param bootonWidth   线条宽度
     * @param linebootColor 线条颜色
     */
    public LineDrawable(int color, int bootonWidth, int linebootColor) {
        super(color);
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setColor(linebootColor);
            linePaint.setStrokeWidth(bootonWidth);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Alpha is copied at each draw because setAlpha on the ColorDrawable changes only the
        // fill, not linePaint.
        linePaint.setAlpha(getAlpha());
        canvas.drawLine(0, getBounds().height() - linePaint.getStrokeWidth() / 2, getBounds().width(), getBounds().height() - linePaint.getStrokeWidth() / 2, linePaint);
    }
}
