/*
 * Draws a ring-shaped progress indicator. A gray full circle forms the track, and a blue arc
 * starts at the top and sweeps clockwise in proportion to a 0–100 progress value. setProgress
 * stores the value and requests a redraw through postInvalidate.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class CircleProgressView extends View {
    public Paint trackPaint;
    public Paint progressPaint;
    public int progress;
    public int strokeWidth = 10;

    public CircleProgressView(Context context) {
        super(context);
        trackPaint = new Paint();
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(Color.GRAY);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint();
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(Color.BLUE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        int w = getWidth();
        // Only the width is read, so the ring's size follows the view width whatever its height.
        int radius = w / 2;
        c.drawCircle(radius, radius, radius - strokeWidth, trackPaint);
        RectF rect = new RectF(strokeWidth, strokeWidth, w - strokeWidth, w - strokeWidth);
        // -90 degrees starts the arc at twelve o'clock. Integer math gives the sweep, for example
        // 360 * 25 / 100 = 90 degrees.
        c.drawArc(rect, -90, 360 * progress / 100, false, progressPaint);
    }

    public void setProgress(int percent) {
        progress = percent;
        postInvalidate();
    }

    /**
     * set ring's stroke width, not compute dip this method
     *
     * @param width
     */
    public void setStrokeWidth(int width) {
        // Updates the field and both paints. The change shows on the next draw.
        strokeWidth = width;
        if (trackPaint != null) {
            trackPaint.setStrokeWidth(width);
        }
        if (progressPaint != null) {
            progressPaint.setStrokeWidth(width);
        }
    }
}
