package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The phone an own ad shows to invite a shake (NativeAdManager's shake animation): drawn as a rounded phone that
 * leans with the animation's tilt, -100 to 100 percent of full scale, sideways when horizontal.
 */
public class ShakeView extends View {
    public float tiltPercent;
    public boolean horizontal;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShakeView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        paint.setStrokeWidth(Math.max(2f, w / 16f));
        canvas.save();
        // Full scale leans the phone by 20 degrees, or shifts it by a tenth of the width when horizontal.
        if (horizontal) {
            canvas.translate(w * tiltPercent / 1000f, 0);
        } else {
            canvas.rotate(20f * tiltPercent / 100f, w / 2, h / 2);
        }
        canvas.drawRoundRect(new RectF(w * 0.3f, h * 0.15f, w * 0.7f, h * 0.85f), w / 12f, w / 12f, paint);
        canvas.restore();
    }
}
