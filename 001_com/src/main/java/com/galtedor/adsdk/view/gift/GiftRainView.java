package com.galtedor.adsdk.view.gift;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Gifts falling over the ad; a tap on a gift is a click (with its down and up points in this view).
 */
public class GiftRainView extends FrameLayout {

    public interface FlowerClickListener {
        void onFlowerClick(View view, int downX, int downY, int upX, int upY);
    }

    /** What falls: the picture, its size (px), how many and how fast (screen heights per 10 s). */
    public static class GiftFlowerSpec {
        Drawable drawable;
        int speed = 3;
        int count = 8;
        int width;
        int height;

        public static class GiftFlowerSpecBuilder {
            private final GiftFlowerSpec spec = new GiftFlowerSpec();

            public GiftFlowerSpecBuilder setDrawable(Context context, int res) {
                spec.drawable = ContextCompat.getDrawable(context, res);
                return this;
            }

            public GiftFlowerSpecBuilder setSpeed(int speed) {
                if (speed > 0) spec.speed = speed;
                return this;
            }

            public GiftFlowerSpecBuilder setCount(int count) {
                if (count > 0) spec.count = count;
                return this;
            }

            public GiftFlowerSpecBuilder setWidth(Context context, int dp) {
                spec.width = (int) (dp * context.getResources().getDisplayMetrics().density);
                return this;
            }

            public GiftFlowerSpecBuilder setHeight(Context context, int dp) {
                spec.height = (int) (dp * context.getResources().getDisplayMetrics().density);
                return this;
            }

            public GiftFlowerSpec build() {
                return spec;
            }
        }
    }

    private final Random random = new Random();
    private final List<ValueAnimator> animators = new ArrayList<>();
    private FlowerClickListener listener;
    private float downX = -1;
    private float downY = -1;

    public GiftRainView(Context context) {
        super(context);
    }

    public GiftRainView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFlowerClickListener(FlowerClickListener listener) {
        this.listener = listener;
    }

    public void startRain(final GiftFlowerSpec spec) {
        stopRain();
        for (int i = 0; i < spec.count; i++) {
            final ImageView gift = new ImageView(getContext());
            gift.setImageDrawable(spec.drawable);
            gift.setOnTouchListener(this::onGiftTouch);
            addView(gift, new LayoutParams(spec.width > 0 ? spec.width : LayoutParams.WRAP_CONTENT,
                    spec.height > 0 ? spec.height : LayoutParams.WRAP_CONTENT));
            ValueAnimator fall = ValueAnimator.ofFloat(0, 1);
            fall.setDuration(10000L / spec.speed);
            fall.setStartDelay(random.nextInt(2000));
            fall.setRepeatCount(ValueAnimator.INFINITE);
            fall.setInterpolator(new LinearInterpolator());
            final float column = random.nextFloat();
            fall.addUpdateListener(a -> {
                gift.setTranslationX(column * Math.max(0, getWidth() - gift.getWidth()));
                gift.setTranslationY(-gift.getHeight() + (getHeight() + gift.getHeight()) * (float) a.getAnimatedValue());
            });
            fall.start();
            animators.add(fall);
        }
    }

    public void stopRain() {
        for (ValueAnimator a : animators) {
            a.cancel();
        }
        animators.clear();
        removeAllViews();
    }

    private boolean onGiftTouch(View gift, MotionEvent event) {
        float x = gift.getTranslationX() + event.getX();
        float y = gift.getTranslationY() + event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = x;
            downY = y;
        } else if (event.getAction() == MotionEvent.ACTION_UP && downX >= 0 && listener != null) {
            listener.onFlowerClick(this, (int) downX, (int) downY, (int) x, (int) y);
            downX = downY = -1;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopRain();
    }
}
