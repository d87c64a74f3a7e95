/*
 * Tracks a fragment animation: the fragment's isAnimating flag is true from start until end, and
 * the end work is posted to the application handler as a ShelfAnimationEndTask.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

import shelfitem.ShelfItemTarget;

class ShelfAnimationListener implements Animation.AnimationListener {

    final ToolsShelfFragment fragment;
    final boolean hide;
    final ShelfItemTarget target;

    ShelfAnimationListener(ToolsShelfFragment fragment,
                           boolean hide,
                           ShelfItemTarget target) {
        this.fragment = fragment;
        this.hide = hide;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {

        fragment.isAnimating = false;

        // Posting defers hiding or applying the target until after this callback returns, using
        // this listener's own hide flag and target.
        IreaderApplication.getInstance().getHandler().post(new ShelfAnimationEndTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {

        fragment.isAnimating = true;

    }

}
