package com.torbedor.iReader.bookshelf.ui2;

import android.view.animation.Animation;

import com.torbedor.iReader.app.IreaderApplication;

/**
 * The fade of the shelf's overlay; when it ends, ShelfRemoveViewTask is posted, so the overlay is
 * not changed inside the animation callback.
 */
class ShelfRemoveListener implements Animation.AnimationListener {

    final ToolsShelfFragment fragment;
    final boolean hide;

    ShelfRemoveListener(ToolsShelfFragment fragment, boolean hide) {
        this.fragment = fragment;
        this.hide = hide;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        IreaderApplication.getInstance().getHandler().post(new ShelfRemoveViewTask(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
