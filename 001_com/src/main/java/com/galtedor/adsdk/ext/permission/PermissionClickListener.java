/*
 * Shows the newline-joined permission titles that AppInfoTask built in a message dialog activity
 * with a fixed title. When no code matched a title, the text is empty and only the analytics
 * report runs. The popup stays open.
 */
package com.galtedor.adsdk.ext.permission;

import android.text.TextUtils;
import android.view.View;

import com.galtedor.adsdk.ext.MhExtSdk;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

class PermissionClickListener implements View.OnClickListener {
    final PrivacyPopupTask popupTask;

    PermissionClickListener(PrivacyPopupTask task) {
        this.popupTask = task;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (!TextUtils.isEmpty(popupTask.permissionText)) {
            MhExtSdk.skipMessageDialogActivity(popupTask.context, "应用权限", popupTask.permissionText);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
