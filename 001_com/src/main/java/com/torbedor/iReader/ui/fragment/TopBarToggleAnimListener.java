package com.torbedor.iReader.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torbedor.iReader.tools.Util;

/**
 * Sets the start and end visibility that the per-frame listener only fades between.
 */
class TopBarToggleAnimListener extends AnimatorListenerAdapter {
    final TopBarToggleTask this$1;

    TopBarToggleAnimListener(TopBarToggleTask topBarToggleTask) {
        this.this$1 = topBarToggleTask;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (!this.this$1.expanded) {
            this.this$1.this$0.setSearchAlpha(1.0f);
            // Visibility constants: 0 is VISIBLE, 4 INVISIBLE, 8 GONE.
            this.this$1.this$0.searchLayout.setVisibility(0);
            this.this$1.this$0.searchIcon.setVisibility(8);
            this.this$1.this$0.tabStrip.setRightTransparentShaderWidth(0);
            return;
        }
        // Pins the shader to the exact 100dp the final frame's truncated cast may miss.
        this.this$1.this$0.tabStrip.setRightTransparentShaderWidth(Util.dipToPixel2(100));
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (this.this$1.expanded) {
            // The search layout is hidden but keeps its space, so its height still sets the slide
            // target.
            this.this$1.this$0.searchLayout.setVisibility(4);
            this.this$1.this$0.searchIcon.setVisibility(0);
            this.this$1.this$0.tabStrip.setRightTransparentShaderWidth(0);
            return;
        }
        this.this$1.this$0.searchLayout.setVisibility(0);
        this.this$1.this$0.tabStrip.setRightTransparentShaderWidth(Util.dipToPixel2(100));
        // Starts at alpha 0 so the per-frame fade-in has no jump.
        this.this$1.this$0.setSearchAlpha(0.0f);
    }
}
