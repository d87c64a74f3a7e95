package com.peldedex.adcode;

import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The shake hint an own ad card (BaseAdView3) puts in its media: a phone (ShakeView) that rocks from side to side
 * while the card is on screen; its container joins the card's click views.
 */
public class SpinnerAdView implements AdRenderer3 {
    public final int type;
    public final AdData2 adData;
    public FrameLayout container;
    public ShakeView shakeView;
    public ValueAnimator animator;

    public SpinnerAdView(int type, AdData2 adData) {
        this.type = type;
        this.adData = adData;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void render(ViewGroup parent) {
        container = new FrameLayout(parent.getContext());
        shakeView = new ShakeView(parent.getContext());
        int size = ViewUtils.dpToPx(parent.getContext(), 48.0F);
        FrameLayout.LayoutParams shakeParams = new FrameLayout.LayoutParams(size, size);
        shakeParams.gravity = Gravity.CENTER;
        container.addView(shakeView, shakeParams);
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                startRotation();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                }
            }
        });
        parent.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        startRotation();
    }

    /** Rocks the phone between -100 and 100 percent tilt; runs once per hint. */
    public void startRotation() {
        if (shakeView == null || animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 100f, 0f, -100f, 0f);
        animator.setDuration(1200L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shakeView.tiltPercent = (Float) animation.getAnimatedValue();
                shakeView.invalidate();
            }
        });
        animator.start();
    }
}
