package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rating as a row of stars: count stars, the first score of them filled.
 */
public class StarView extends View {

    private static final int COLOR_ON = 0xFFFFB400;
    private static final int COLOR_OFF = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int count;
    private int score;

    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStars(float count, int score) {
        this.count = (int) count;
        this.score = Math.max(0, Math.min(score, this.count));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float size = Math.min(getHeight(), getWidth() / (float) count);
        float radius = size / 2;
        for (int i = 0; i < count; i++) {
            star.reset();
            float cx = size * i + radius;
            float cy = getHeight() / 2f;
            for (int k = 0; k < 10; k++) {
                double angle = Math.PI / 5 * k - Math.PI / 2;
                float r = k % 2 == 0 ? radius : radius * 0.4f;
                float x = cx + (float) (r * Math.cos(angle));
                float y = cy + (float) (r * Math.sin(angle));
                if (k == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            paint.setColor(i < score ? COLOR_ON : COLOR_OFF);
            canvas.drawPath(star, paint);
        }
    }
}
