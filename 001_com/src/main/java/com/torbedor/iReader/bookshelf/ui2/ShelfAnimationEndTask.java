/*
 * Runs after a shelf animation ends: a hiding animation leaves the animated view invisible,
 * otherwise the listener's target is applied to the fragment.
 */
package com.torbedor.iReader.bookshelf.ui2;

import android.view.View;

class ShelfAnimationEndTask implements Runnable {

    final ShelfAnimationListener listener;

    ShelfAnimationEndTask(ShelfAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.hide) {
            listener.fragment.animView.setVisibility(View.INVISIBLE);
        } else {
            listener.fragment.applyTarget(listener.target);

        }
    }
}
