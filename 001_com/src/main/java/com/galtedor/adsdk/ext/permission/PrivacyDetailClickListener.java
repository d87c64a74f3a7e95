/*
 * Opens the privacy agreement URL from the app info in a web view dialog activity with a fixed
 * title. An empty URL makes the click do nothing but the analytics report, and the popup stays
 * open.
 */
package com.galtedor.adsdk.ext.permission;

import android.text.TextUtils;
import android.view.View;

import com.galtedor.adsdk.ext.MhExtSdk;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

class PrivacyDetailClickListener implements View.OnClickListener {
    final PrivacyPopupTask popupTask;

    PrivacyDetailClickListener(PrivacyPopupTask task) {
        this.popupTask = task;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (!TextUtils.isEmpty(popupTask.privacyUrl)) {
            MhExtSdk.skipWebViewDialogActivity(popupTask.context, popupTask.privacyUrl, "隐私政策");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
