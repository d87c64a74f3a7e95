package com.peldedex.adcode;

import android.animation.Animator;

/**
 * Plays an animator again each time it ends (RestartingAnimatorListener) until stop(); a stop takes effect when
 * the current cycle ends.
 */
public class AnimationLoop {
    public final Animator animator;
    public boolean stopped;
    public boolean running;

    public AnimationLoop(Animator animator) {
        this.animator = animator;
        animator.addListener(new RestartingAnimatorListener(this));
    }

    public static void setRunning(AnimationLoop loop, boolean running) {
        loop.running = running;
    }

    public void start() {
        stopped = false;
        if (!running) {
            animator.start();
        }
    }

    public void stop() {
        stopped = true;
    }
}
