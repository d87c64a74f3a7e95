/*
 * Finishes an overlay fade. It first re-sends 920046, the message the shelf container uses to
 * toggle pager swiping. Then it either hides the overlay view or detaches it and clears the
 * fragment's overlay state, view and item.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;

class BaseFAVFragmentFadeOutRunnable implements Runnable {

    final BaseFAVFragmentFadeListener listener;

    BaseFAVFragmentFadeOutRunnable(BaseFAVFragmentFadeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 恢复书架页面滑动
        APP.removeMessage(920046);
        APP.sendMessage(920046, 1, 0);

        if (listener.hide) {
            listener.fragment.overlayView.setVisibility(View.INVISIBLE);
        } else {
            // On this path all three fragment fields become null, so code that reads overlayView
            // or overlayItem afterwards must expect null.
            BookSHUtil.removeFromParent(listener.fragment.overlayView);
            listener.fragment.overlayState = null;
            listener.fragment.overlayView = null;
            listener.fragment.overlayItem = null;
        }
    }
}
