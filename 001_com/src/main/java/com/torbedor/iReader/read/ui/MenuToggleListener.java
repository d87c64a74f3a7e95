/*
 * Reacts to the reading menu bar opening and closing. Opening clears refreshPending, logs an
 * exposure event for the reading settings and updates the menu state; closing creates the menu bar
 * again only if the fragment's menuView is null.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.util.ReadEventLogger;
import com.torbedor.iReader.ui.window.ReadMenu_Bar;

class MenuToggleListener implements ReadMenu_Bar.MenuOpenCloseListener {

    final ReadMenuShowTask task;

    MenuToggleListener(ReadMenuShowTask task) {
        this.task = task;
    }

    @Override
    public void menuOpen(int position) {
        if (task.fragment.refreshPending) {
            task.fragment.refreshPending = false;
        }
        ReadEventLogger.logReadingExpose("19-202-300-401-501-e", task.fragment.getBookIdString(), "reading_set");
        // Menu state uses where the task opened the menu from (its text), not the callback argument.
        task.fragment.updateMenuState(task.text);
    }

    @Override
    public void menuClose(int position) {
        if (task.fragment.menuView == null) {
            task.fragment.createMenuBar();
        }
    }
}
