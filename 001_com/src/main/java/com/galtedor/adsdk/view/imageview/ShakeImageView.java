package com.galtedor.adsdk.view.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The hand icon of the shake prompts: rocks around its centre (four swings a second) until stopped.
 */
public class ShakeImageView extends AppCompatImageView {
    private RotateAnimation shake;

    public ShakeImageView(Context context) {
        super(context);
    }

    public ShakeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShake() {
        startShake(null);
    }

    public void startShake(Animation.AnimationListener listener) {
        stopShake();
        shake = new RotateAnimation(-20, 20, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        shake.setDuration(1000);
        shake.setInterpolator(new CycleInterpolator(2));
        shake.setRepeatCount(Animation.INFINITE);
        shake.setAnimationListener(listener);
        startAnimation(shake);
    }

    public void stopShake() {
        if (shake != null) {
            shake.setAnimationListener(null);
            shake.cancel();
            shake = null;
        }
        clearAnimation();
    }
}
