package com.torbedor.iReader.ui.fragment;

import android.animation.ValueAnimator;
import android.widget.ImageView;

import com.torbedor.iReader.tools.Util;

/**
 * Drives the top bar slide: both views follow the animated Y offset, while the fade direction
 * depends on whether the task is collapsing or expanding.
 */
class TopBarToggleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final TopBarToggleTask this$1;

    TopBarToggleUpdateListener(TopBarToggleTask topBarToggleTask) {
        this.this$1 = topBarToggleTask;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Float f = (Float) animation.getAnimatedValue();
        this.this$1.this$0.tabStrip.setTranslationY(f.floatValue());
        this.this$1.this$0.searchIcon.setTranslationY(f.floatValue());
        float value = animation.getAnimatedFraction();
        if (!this.this$1.expanded) {
            ImageView view = this.this$1.this$0.searchIcon;
            view.setAlpha(1.0f - value);
            // Collapsing: fraction 0.25 gives shader width 0.75 * 100dp, so the shader shrinks as
            // the search bar fades in.
            this.this$1.this$0.tabStrip.setRightTransparentShaderWidth((int) ((1.0f - value) * ((float) Util.dipToPixel2(100))));
            this.this$1.this$0.setSearchAlpha(value);
            return;
        }
        // Expanding grows the shader from 0 to 100dp as the search icon fades in.
        this.this$1.this$0.tabStrip.setRightTransparentShaderWidth((int) (((float) Util.dipToPixel2(100)) * value));
        this.this$1.this$0.searchIcon.setAlpha(value);
    }
}
