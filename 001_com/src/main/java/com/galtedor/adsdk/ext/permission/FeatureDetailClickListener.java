/*
 * Opens the feature description URL from the app info in a web view dialog activity with a fixed
 * title, started through MhExtSdk with the popup's application context. An empty URL makes the
 * click do nothing but the analytics report, and the popup stays open either way.
 */
package com.galtedor.adsdk.ext.permission;

import android.text.TextUtils;
import android.view.View;

import com.galtedor.adsdk.ext.MhExtSdk;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

class FeatureDetailClickListener implements View.OnClickListener {
    final PrivacyPopupTask popupTask;

    FeatureDetailClickListener(PrivacyPopupTask task) {
        this.popupTask = task;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (!TextUtils.isEmpty(popupTask.featureUrl)) {
            MhExtSdk.skipWebViewDialogActivity(popupTask.context, popupTask.featureUrl, "功能介绍");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
