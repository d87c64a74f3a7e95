/*
 * Maps flings from the reading menu to page turns, right to previous and left to next, each
 * passing 0, 0; nothing happens while layoutCore is null.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.Listener_Flying;

class FlyingPageListener implements Listener_Flying {

    final ReadMenuShowTask task;

    FlyingPageListener(ReadMenuShowTask task) {
        this.task = task;
    }

    @Override
    public void onFlyingRight() {
        if (task.fragment.layoutCore != null)
            task.fragment.layoutCore.onPrevPage(0, 0);
    }

    @Override
    public void onFlyingLeft() {
        if (task.fragment.layoutCore != null)
            task.fragment.layoutCore.onNextPage(0, 0);
    }
}
