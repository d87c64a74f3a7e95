package com.peldedex.adcode;

import android.view.animation.Interpolator;

/**
 * Swings back and forth: the animation's angle goes out and back factor times in one run (AdIconAnimator).
 */
public class FactorInterpolator implements Interpolator {
    public final float factor;

    public FactorInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(factor * 2 * Math.PI * input);
    }
}
