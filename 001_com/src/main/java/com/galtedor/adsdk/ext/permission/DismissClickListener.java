/*
 * Handles the popup's cancel button. It closes the window and reports the click to the analytics
 * helper. It does not touch the confirm callback, so neither onConfirm nor onCancel is sent when
 * the user cancels here.
 */
package com.galtedor.adsdk.ext.permission;

import android.view.View;
import android.widget.PopupWindow;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

class DismissClickListener implements View.OnClickListener {
    final PopupWindow window;
    final PrivacyPopupTask popupTask;

    DismissClickListener(PrivacyPopupTask task, PopupWindow window) {
        this.popupTask = task;
        this.window = window;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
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
