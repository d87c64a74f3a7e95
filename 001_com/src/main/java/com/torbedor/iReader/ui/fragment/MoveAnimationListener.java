/*
 * Carries a channel move's direction, source index and channel from the animation to the data
 * update. When the animation starts it flags the drag grid as animating; when it ends it posts a
 * PostMoveUpdater to the fragment's handler, which performs the adapter change.
 */
package com.torbedor.iReader.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.torbedor.iReader.bookLibrary.model.Channel;

class MoveAnimationListener extends AnimatorListenerAdapter {
    final int index;
    final boolean movingToMore;
    final ChannelManagerFragment fragment;
    final Channel channel;

    MoveAnimationListener(ChannelManagerFragment fragment, boolean movingToMore, int index, Channel channel) {
        this.fragment = fragment;
        this.movingToMore = movingToMore;
        this.index = index;
        this.channel = channel;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.getHandler().post(new PostMoveUpdater(this));
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.myChannelGrid.setAnimating(true);
    }
}
