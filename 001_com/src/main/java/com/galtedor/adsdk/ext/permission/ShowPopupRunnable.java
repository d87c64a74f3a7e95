/*
 * Shows the prepared popup at the bottom of the parent view with zero offsets. It skips the show
 * when the Activity is null or finishing. Any exception from showAtLocation, such as a window that
 * is no longer valid, is printed and the popup is not shown.
 */
package com.galtedor.adsdk.ext.permission;

import android.app.Activity;
import android.view.Gravity;
import android.widget.PopupWindow;

class ShowPopupRunnable implements Runnable {
    final PopupWindow window;
    final PrivacyPopupTask popupTask;

    ShowPopupRunnable(PrivacyPopupTask task, PopupWindow window) {
        this.popupTask = task;
        this.window = window;
    }

    @Override
    public void run() {
        try {
            Activity activity = popupTask.activity;
            if (activity != null && !activity.isFinishing()) {
                window.showAtLocation(popupTask.parent, Gravity.BOTTOM, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
