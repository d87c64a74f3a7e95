/*
 * Handles the popup's confirm button. It logs, calls onConfirm on the callback held by the
 * AppInfoTask that started the popup, then dismisses the window. The callback runs before
 * dismissal, so a dismiss failure, which is only printed, cannot prevent the confirm. The click is
 * reported to the analytics helper last.
 */
package com.galtedor.adsdk.ext.permission;

import com.galtedor.adsdk.comm.AdLog;
import android.view.View;
import android.widget.PopupWindow;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

class ConfirmClickListener implements View.OnClickListener {
    final PopupWindow window;
    final PrivacyPopupTask popupTask;

    ConfirmClickListener(PrivacyPopupTask task, PopupWindow window) {
        this.popupTask = task;
        this.window = window;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        AdLog.debug("adsdk_NetworkRequestAsyncTask", "download");
        popupTask.appInfoTask.confirmCallback.onConfirm();
        if (window != null) {
            try {
                window.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
