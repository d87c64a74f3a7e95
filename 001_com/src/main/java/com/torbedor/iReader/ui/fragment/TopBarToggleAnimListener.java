/*
 * Sets the start and end states of the top-bar animation that TopBarToggleTask builds.
 * TopBarToggleUpdateListener handles the frames in between.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.torbedor.iReader.tools.Util;

class TopBarToggleAnimListener extends AnimatorListenerAdapter {
    final TopBarToggleTask task;

    TopBarToggleAnimListener(TopBarToggleTask topBarToggleTask) {
        this.task = topBarToggleTask;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // Collapsing back: the search layout ends fully opaque, the icon is removed from layout
        // and the shader is cleared.
        if (!this.task.expanded) {
            this.task.fragment.setSearchAlpha(1.0f);
            this.task.fragment.searchLayout.setVisibility(View.VISIBLE);
            this.task.fragment.searchIcon.setVisibility(View.GONE);
            this.task.fragment.tabStrip.setRightTransparentShaderWidth(0);
            return;
        }
        this.task.fragment.tabStrip.setRightTransparentShaderWidth(Util.dipToPixel2(100));
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Expanding: the search layout is hidden and the icon shown at the start, and the shader
        // then grows from 0 to 100dp.
        if (this.task.expanded) {
            this.task.fragment.searchLayout.setVisibility(View.INVISIBLE);
            this.task.fragment.searchIcon.setVisibility(View.VISIBLE);
            this.task.fragment.tabStrip.setRightTransparentShaderWidth(0);
            return;
        }
        // Collapsing starts from the expanded look, with a 100dp shader and the search layout
        // visible at alpha 0 so it can fade in.
        this.task.fragment.searchLayout.setVisibility(View.VISIBLE);
        this.task.fragment.tabStrip.setRightTransparentShaderWidth(Util.dipToPixel2(100));
        this.task.fragment.setSearchAlpha(0.0f);
    }
}
