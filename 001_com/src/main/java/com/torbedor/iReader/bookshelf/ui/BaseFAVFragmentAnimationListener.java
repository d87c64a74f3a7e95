/*
 * Keeps BaseFAVFragment.isAnimating true while an animation runs and false once it ends. The
 * end-of-animation work is posted to the application handler as a BaseFAVFragmentAnimationEndTask
 * rather than run inside the callback.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

import model.AnimationTarget;

class BaseFAVFragmentAnimationListener implements Animation.AnimationListener {

    final BaseFAVFragment fragment;
    final boolean hide;
    final AnimationTarget target;

    BaseFAVFragmentAnimationListener(BaseFAVFragment fragment, boolean hide, AnimationTarget target) {
        this.fragment = fragment;
        this.hide = hide;
        this.target = target;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.isAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.isAnimating = false;

        // The listener passes itself, so the task reads hide, target and fragment from it.
        IreaderApplication.getInstance().getHandler().post(new BaseFAVFragmentAnimationEndTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
