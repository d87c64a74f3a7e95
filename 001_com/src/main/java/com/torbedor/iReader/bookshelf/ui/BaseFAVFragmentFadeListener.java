/*
 * Waits for the end of an overlay fade on a BaseFAVFragment and then posts a
 * BaseFAVFragmentFadeOutRunnable to the application handler; start and repeat events are ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

class BaseFAVFragmentFadeListener implements Animation.AnimationListener {

    final BaseFAVFragment fragment;
    /**
     * Read by the runnable to choose between only hiding the overlay and detaching it entirely.
     */
    final boolean hide;

    BaseFAVFragmentFadeListener(BaseFAVFragment fragment, boolean hide) {
        this.fragment = fragment;
        this.hide = hide;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        IreaderApplication.getInstance().getHandler().post(new BaseFAVFragmentFadeOutRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
