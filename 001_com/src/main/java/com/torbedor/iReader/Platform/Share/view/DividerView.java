package com.torbedor.iReader.Platform.Share.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.view.View;

/**
 * A dashed line across the view at its middle: dashes dashWidth long, dashGap apart, lineWidth
 * thick.
 */
public class DividerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dashWidth;
    private float dashGap;

    public DividerView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLineWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setDashWidth(float dashWidth) {
        this.dashWidth = dashWidth;
        invalidate();
    }

    public void setDashGap(float dashGap) {
        this.dashGap = dashGap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setPathEffect(dashWidth > 0 ? new DashPathEffect(new float[]{dashWidth, dashGap}, 0) : null);
        float y = getHeight() / 2f;
        canvas.drawLine(0, y, getWidth(), y, paint);
    }
}
