package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Loading indicator of three balls that grow and shrink one after another, centred in the view.
 */
public class BallProgressBar extends View {

    private static final int BALLS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public BallProgressBar(Context context) {
        this(context, null);
    }

    public BallProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setBallColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startBallAnimation() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, BALLS);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopBallAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopBallAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = getHeight() / 2f;
        if (maxRadius <= 0) {
            return;
        }
        float gap = maxRadius * 3;
        float startX = getWidth() / 2f - gap;
        for (int i = 0; i < BALLS; i++) {
            // The ball whose turn it is stands full size, the others at half.
            float d = Math.abs(phase - i);
            float scale = d < 1 ? 1f - d / 2f : 0.5f;
            canvas.drawCircle(startX + gap * i, maxRadius, maxRadius * scale, paint);
        }
    }
}
