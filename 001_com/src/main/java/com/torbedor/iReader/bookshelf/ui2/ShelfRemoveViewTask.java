/*
 * Finishes removing the fragment's overlay: after clearing and resending message 920046, a hide
 * request only makes the overlay invisible, otherwise it is detached through BookSHUtil.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;

class ShelfRemoveViewTask implements Runnable {

    final ShelfRemoveListener listener;

    ShelfRemoveViewTask(ShelfRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        APP.removeMessage(920046);
        APP.sendMessage(920046, 1, 0);

        if (listener.hide) {
            listener.fragment.overlayView.setVisibility(View.INVISIBLE);
        } else {
            BookSHUtil.removeView(listener.fragment.overlayView);
            // Nulling both fields releases the detached overlay and its content from the fragment.
            listener.fragment.overlayView = null;
            listener.fragment.overlayContent = null;
        }
    }

}
