/*
 * Applies each frame of TopBarToggleTask's animation. The animated value moves the tab strip and
 * the search icon together. The animated fraction cross-fades the search icon and search layout
 * while the tab strip's right shader widens or narrows within 100dp.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import com.torbedor.iReader.tools.Util;

class TopBarToggleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TopBarToggleTask task;

    TopBarToggleUpdateListener(TopBarToggleTask topBarToggleTask) {
        this.task = topBarToggleTask;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float translation = (Float) animation.getAnimatedValue();
        this.task.fragment.tabStrip.setTranslationY(translation.floatValue());
        this.task.fragment.searchIcon.setTranslationY(translation.floatValue());
        float value = animation.getAnimatedFraction();
        if (!this.task.expanded) {
            ImageView view = this.task.fragment.searchIcon;
            view.setAlpha(1.0f - value);
            // At fraction 0.25 with 100dp as 300 px, the shader is 0.75 × 300 = 225 px and the
            // icon alpha is 0.75.
            this.task.fragment.tabStrip.setRightTransparentShaderWidth((int) ((1.0f - value) * ((float) Util.dipToPixel2(100))));
            this.task.fragment.setSearchAlpha(value);
            return;
        }
        // Expanding mirrors the collapse: the shader and icon alpha both grow with the fraction.
        this.task.fragment.tabStrip.setRightTransparentShaderWidth((int) (((float) Util.dipToPixel2(100)) * value));
        this.task.fragment.searchIcon.setAlpha(value);
    }
}
