package com.milavex.sdk;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A phone sign that rocks from side to side while the splash waits for a shake.
 */
public class ShakeAnimationView extends ShakeView {
    private final TextView phone;
    private ObjectAnimator animator;

    public ShakeAnimationView(Context context) {
        super(context);
        phone = new TextView(context);
        phone.setText("\uD83D\uDCF1");
        phone.setTextColor(Color.WHITE);
        phone.setTextSize(40);
        phone.setGravity(Gravity.CENTER);
        addView(phone, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void startShake() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(phone, "rotation", -20f, 20f);
            animator.setDuration(300);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void release() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
