/*
 * Runs on the application handler once a fragment animation ends. A hiding animation leaves the
 * animated view invisible, while any other applies the listener's AnimationTarget to the fragment.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

class BaseFAVFragmentAnimationEndTask implements Runnable {

    final BaseFAVFragmentAnimationListener listener;

    BaseFAVFragmentAnimationEndTask(BaseFAVFragmentAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.hide) {
            listener.fragment.animatedView.setVisibility(View.INVISIBLE);
        } else {
            listener.fragment.applyAnimationTarget(listener.target);
        }
    }
}
