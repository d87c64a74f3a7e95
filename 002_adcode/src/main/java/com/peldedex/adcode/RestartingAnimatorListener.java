/*
 * Keeps an AnimationLoop's animator repeating. Each end restarts it unless the loop's stopped flag
 * is set, in which case running is cleared. Each start sets running to true.
 */
package com.peldedex.adcode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Restarts the owner's animation when it ends, unless the owner was stopped.
 */
public class RestartingAnimatorListener extends AnimatorListenerAdapter {
    public final AnimationLoop owner;

    public RestartingAnimatorListener(AnimationLoop owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // stopped is read only when a pass ends, so setting it lets the current pass finish before
        // the loop stops.
        if (!owner.stopped) {
            owner.animator.start();
        } else {
            AnimationLoop.setRunning(owner, false);
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        AnimationLoop.setRunning(owner, true);
    }
}
