/*
 * Applies a finished move to the data: the channel is removed from the source adapter at its
 * original index and added to the target adapter, both adapters refresh, and the drag grid stops
 * animating. The busy flag is not cleared here; a PreDrawWaiter on the grid waits for the next
 * draw.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.ViewTreeObserver;

class PostMoveUpdater implements Runnable {
    final MoveAnimationListener listener;

    PostMoveUpdater(MoveAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.movingToMore) {
            listener.fragment.myChannelAdapter.removeChannel(listener.index);
            listener.fragment.moreChannelAdapter.addChannel(listener.channel);
        } else {
            listener.fragment.moreChannelAdapter.removeChannel(listener.index);
            listener.fragment.myChannelAdapter.addChannel(listener.channel);
        }
        listener.fragment.myChannelAdapter.notifyDataSetChanged();
        listener.fragment.moreChannelAdapter.notifyDataSetChanged();
        listener.fragment.myChannelGrid.setAnimating(false);
        ViewTreeObserver observer = listener.fragment.myChannelGrid.getViewTreeObserver();
        observer.addOnPreDrawListener(new PreDrawWaiter(this, observer));
    }
}
