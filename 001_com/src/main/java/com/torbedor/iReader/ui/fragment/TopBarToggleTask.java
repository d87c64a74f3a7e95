/*
 * Animates the tab strip between its resting position and one shifted up by the search layout's
 * height. run acts only when the requested state differs from tabBarRetrenched, and it records the
 * new state first. It then cancels any running pullAnimator and starts a 400 ms decelerating
 * animation from the strip's current translation. The update and lifecycle listeners in this
 * package apply that animation.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

class TopBarToggleTask implements Runnable {
    final BookLibraryFragment fragment;
    final boolean expanded;

    TopBarToggleTask(BookLibraryFragment bookLibraryFragment, boolean expanded) {
        this.fragment = bookLibraryFragment;
        this.expanded = expanded;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.fragment.tabBarRetrenched != this.expanded) {
            this.fragment.tabBarRetrenched = this.expanded;
            if (this.fragment.pullAnimator != null && this.fragment.pullAnimator.isRunning()) {
                // Listeners are detached before cancel, because cancel also fires onAnimationEnd,
                // which would otherwise apply the old direction's final state over the new
                // animation.
                this.fragment.pullAnimator.removeAllListeners();
                this.fragment.pullAnimator.removeAllUpdateListeners();
                this.fragment.pullAnimator.cancel();
            }
            BookLibraryFragment bookLibraryFragment = this.fragment;
            float[] values = new float[2];
            // Starting from the current translation lets a reversal partway through continue
            // smoothly, for example from -40 back to 0 instead of jumping.
            values[0] = bookLibraryFragment.tabStrip.getTranslationY();
            // For a 120 px search layout, expanding targets -120 and collapsing targets 0.
            values[1] = this.expanded ? (float) (-this.fragment.searchLayout.getHeight()) : 0.0f;
            bookLibraryFragment.pullAnimator = ValueAnimator.ofFloat(values);
            this.fragment.pullAnimator.addUpdateListener(new TopBarToggleUpdateListener(this));
            this.fragment.pullAnimator.addListener(new TopBarToggleAnimListener(this));
            this.fragment.pullAnimator.setInterpolator(new DecelerateInterpolator());
            this.fragment.pullAnimator.setDuration(400L);
            this.fragment.pullAnimator.start();
        }
    }
}
