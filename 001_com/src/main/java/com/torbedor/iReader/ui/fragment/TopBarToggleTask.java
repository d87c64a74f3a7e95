package com.torbedor.iReader.ui.fragment;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

/**
 * Posted to toggle the top bar; runs only when the requested state differs from tabBarRetrenched,
 * so repeated posts are no-ops.
 */
class TopBarToggleTask implements Runnable {
    final BookLibraryFragment this$0;
    final boolean expanded;

    TopBarToggleTask(BookLibraryFragment bookLibraryFragment, boolean z) {
        this.this$0 = bookLibraryFragment;
        this.expanded = z;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.this$0.tabBarRetrenched != this.expanded) {
            this.this$0.tabBarRetrenched = this.expanded;
            if (this.this$0.pullAnimator != null && this.this$0.pullAnimator.isRunning()) {
                // Listeners are removed before cancel so the old animation's end callback cannot
                // apply stale visibility.
                this.this$0.pullAnimator.removeAllListeners();
                this.this$0.pullAnimator.removeAllUpdateListeners();
                this.this$0.pullAnimator.cancel();
            }
            BookLibraryFragment bookLibraryFragment = this.this$0;
            float[] fArr = new float[2];
            // Starts from the current offset, so a reversal mid-animation continues smoothly
            // instead of snapping.
            fArr[0] = bookLibraryFragment.tabStrip.getTranslationY();
            // Expanded slides up by the search layout height, e.g. 48px gives -48; otherwise back
            // to 0.
            fArr[1] = this.expanded ? (float) (-this.this$0.searchLayout.getHeight()) : 0.0f;
            bookLibraryFragment.pullAnimator = ValueAnimator.ofFloat(fArr);
            this.this$0.pullAnimator.addUpdateListener(new TopBarToggleUpdateListener(this));
            this.this$0.pullAnimator.addListener(new TopBarToggleAnimListener(this));
            this.this$0.pullAnimator.setInterpolator(new DecelerateInterpolator());
            this.this$0.pullAnimator.setDuration(400L);
            this.this$0.pullAnimator.start();
        }
    }
}
