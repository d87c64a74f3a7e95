/*
 * Ends the fragment's busy state by clearing animating, reaching the fragment through the waiter,
 * updater and listener.
 */
package com.torbedor.iReader.ui.fragment;

class ClearAnimatingFlag implements Runnable {
    final PreDrawWaiter waiter;

    ClearAnimatingFlag(PreDrawWaiter waiter) {
        this.waiter = waiter;
    }

    @Override
    public void run() {
        waiter.updater.listener.fragment.animating = false;
    }
}
