/*
 * A one-shot pre-draw listener: on the first draw after the adapter refresh, it unregisters
 * itself, lets that draw proceed and clears the animating flag 20 ms later.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.ViewTreeObserver;

class PreDrawWaiter implements ViewTreeObserver.OnPreDrawListener {
    final PostMoveUpdater updater;
    final ViewTreeObserver observer;

    PreDrawWaiter(PostMoveUpdater postMoveUpdater, ViewTreeObserver viewTreeObserver) {
        this.updater = postMoveUpdater;
        this.observer = viewTreeObserver;
    }

    @Override
    public boolean onPreDraw() {
        observer.removeOnPreDrawListener(this);
        updater.listener.fragment.getHandler().postDelayed(new ClearAnimatingFlag(this), 20);
        return true;
    }
}
