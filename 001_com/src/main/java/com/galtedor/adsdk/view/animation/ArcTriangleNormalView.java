package com.galtedor.adsdk.view.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pointer of the wiggle prompt: a triangle on an arc that follows the phone's tilt (updateTilt).
 */
public class ArcTriangleNormalView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float angle;

    public ArcTriangleNormalView(Context context) {
        this(context, null);
    }

    public ArcTriangleNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /** The tilt in degrees (clamped to ±60) and the sideways gravity; the pointer turns with the angle. */
    public void updateTilt(float angleX, float posX) {
        angle = Math.max(-60, Math.min(60, angleX));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        canvas.save();
        canvas.rotate(angle, w / 2, h);
        path.reset();
        path.moveTo(w / 2, 0);
        path.lineTo(w / 2 - h / 4, h / 3);
        path.lineTo(w / 2 + h / 4, h / 3);
        path.close();
        canvas.drawPath(path, paint);
        canvas.restore();
    }
}
