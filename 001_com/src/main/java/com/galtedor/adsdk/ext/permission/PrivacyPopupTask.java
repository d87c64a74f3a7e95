/*
 * Builds the full-screen download confirmation popup from the fields AppInfoTask parsed, then
 * queues it for display. run inflates the layout with the application context. It fills name,
 * version and publisher only when non-empty, so the layout's own text remains otherwise. It picks
 * the prompt by network type and wires five views to listeners that read this object's fields.
 * Showing is posted to the parent view, and ShowPopupRunnable checks the Activity again at that
 * moment.
 */
package com.galtedor.adsdk.ext.permission;

import com.galtedor.adsdk.comm.NetworkUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtedor.adsdk.R;

class PrivacyPopupTask implements Runnable {
    /**
     * Application context handed over by AppInfoTask. It is used to inflate the layout and to
     * start the detail dialogs.
     */
    final Context context;
    final String appName;
    final String versionName;
    final String authorName;
    final String privacyUrl;
    final String permissionText;
    final String featureUrl;
    final ViewGroup parent;
    final Activity activity;
    /**
     * Back reference through which ConfirmClickListener reaches the shared confirm callback.
     */
    final AppInfoTask appInfoTask;

    PrivacyPopupTask(AppInfoTask task, Context context, String appNameStr, String versionStr, String publisherStr, String privacyStr, String permissionStr, String featureStr, ViewGroup group, Activity activity) {
        this.appInfoTask = task;
        this.context = context;
        this.appName = appNameStr;
        this.versionName = versionStr;
        this.authorName = publisherStr;
        this.privacyUrl = privacyStr;
        this.permissionText = permissionStr;
        this.featureUrl = featureStr;
        this.parent = group;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            View popView = LayoutInflater.from(context).inflate(R.layout.mh_ext_popupwindow_privacy, null);
            PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popView.findViewById(R.ViewIds.mh_cancel).setOnClickListener(new DismissClickListener(this, popupWindow));
            TextView appNameTv = popView.findViewById(R.ViewIds.mh_app_name_tv);
            if (!TextUtils.isEmpty(appName)) {
                appNameTv.setText(appName);
            }
            TextView appVersionTv = popView.findViewById(R.ViewIds.mh_app_version_tv);
            if (!TextUtils.isEmpty(versionName)) {
                appVersionTv.setText(versionName);
            }
            TextView appPublisherTv = popView.findViewById(R.ViewIds.mh_app_publisher_tv);
            if (!TextUtils.isEmpty(authorName)) {
                appPublisherTv.setText(authorName);
            }
            TextView messageTv = popView.findViewById(R.ViewIds.mh_message_tv);
            // On a mobile data network the text warns that data will be used before the download
            // starts. Otherwise it asks for a plain download confirmation.
            messageTv.setText(NetworkUtils.isMobileNetwork(context) ? "当前为数据网络，开始下载应用？" : "是否确认下载");
            popView.findViewById(R.ViewIds.mh_ok).setOnClickListener(new ConfirmClickListener(this, popupWindow));
            popView.findViewById(R.ViewIds.mh_privacy_detail_tv).setOnClickListener(new PrivacyDetailClickListener(this));
            popView.findViewById(R.ViewIds.mh_app_permissions_tv).setOnClickListener(new PermissionClickListener(this));
            popView.findViewById(R.ViewIds.mh_app_detail_tv).setOnClickListener(new FeatureDetailClickListener(this));
            // View.post queues the show on the UI thread, or until the parent is attached, so it
            // runs after this method returns. An exception before this point is printed, and no
            // popup appears and no callback is sent.
            parent.post(new ShowPopupRunnable(this, popupWindow));
        } catch (Exception e) {
            // Failure here leaves the confirm callback without onConfirm or onCancel.
            e.printStackTrace();
        }


    }
}
