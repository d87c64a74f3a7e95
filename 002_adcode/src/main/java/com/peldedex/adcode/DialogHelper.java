/*
 * Shows one confirmation dialog at a time for an ad click, either a plain jump prompt or a
 * download confirmation filled from AdData2. Both paths find the host Activity through
 * findActivity, which caches it weakly. While a dialog is already showing, both return true
 * without building anything. The buttons and dismissal route through a ViewDialogCallback that
 * wraps this helper and the caller's ViewClickCallback, and the StateCheck listener, if set, gets
 * isClosed() just before show().
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;

public class DialogHelper {
    public Dialog dialog;
    public WeakReference<Activity> activityRef;
    public StateCheck listener;
    public AdData2 adData;

    public DialogHelper(AdData2 adData) {
        this.adData = adData;
    }

    /**
     * Returns true when a dialog is shown or already showing, and false when no Activity is found
     * or it is finishing. The message quotes adData's app name when it has one, otherwise it uses
     * a fixed default text.
     */
    public boolean showJumpDialog(View view, ViewClickCallback callback) {
        Activity activity = findActivity(view);
        if (activity != null) {
            String description = "点击跳转了解更多";
            String appName = adData.appName;
            if (!TextUtils.isEmpty(appName)) {
                description = "点击跳转\"" + appName + "\"了解更多";
            }
            if (this.dialog != null && this.dialog.isShowing()) {
                return true;
            }
            ViewDialogCallback listener = new ViewDialogCallback(this, callback);
            this.dialog = new AlertDialog.Builder(activity)
                    .setMessage(description)
                    .setPositiveButton("确定", new DialogConfirmListener(listener))
                    .setNegativeButton("取消", new DialogCancelListener(listener))
                    .setOnDismissListener(new DismissListener(listener))
                    .create();
            if (this.dialog != null && !activity.isFinishing()) {
                if (this.listener != null) {
                    this.listener.isClosed();
                }
                this.dialog.show();
                return true;
            }
        }
        return false;
    }

    public Activity findActivity(View view) {
        Activity activity;
        // Prefers the cached Activity. On the first call or after the reference is cleared it
        // walks up from the view, and any Activity found replaces the cache.
        if (this.activityRef != null) {
            activity = this.activityRef.get();
        } else {
            activity = null;
        }
        if (activity == null) {
            activity = ViewUtils.findActivity(view);
        }
        if (activity != null) {
            this.activityRef = new WeakReference(activity);
        }
        return activity;
    }

    /**
     * Returns true only when the confirmation dialog was built and shown, or one is already
     * showing.
     */
    public boolean showDownloadDialog(View sourceView, ViewClickCallback callback) {
        DownloadConfirmDialog d = null;
        Activity activity = findActivity(sourceView);
        if (activity != null) {
            if (this.dialog != null && this.dialog.isShowing()) {
                return true;
            }
            AdData2 ad = adData;
            ViewDialogCallback dialogListener = new ViewDialogCallback(this, callback);
            DownloadAppInfo params = new DownloadAppInfo();
            params.description = ad.description;
            params.appSize = ad.appSize;
            params.versionName = ad.appVersion;
            params.appName = ad.appName;
            params.developerName = ad.appDeveloper;
            params.iconUrl = ad.iconUrl;
            params.privacyUrl = ad.privacyUrl;
            params.permissionsUrl = ad.permissionsUrl;
            params.functionDescUrl = ad.functionDescUrl;
            try {
                // The style is looked up by name at runtime. getIdentifier returns 0 when it is
                // absent, and the dialog is then built with that id.
                int styleId = activity.getResources().getIdentifier("starmsgad_downloader_translucent_dialog", "style",
                        activity.getPackageName());
                DownloadConfirmDialog builder = new DownloadConfirmDialog(activity, styleId);
                builder.clickListener = dialogListener;
                builder.secondaryListener = null;
                d = builder.bind(params);
            } catch (Exception ignored) {
            }
            // If construction threw, dialog becomes null here, so the method returns false and no
            // longer holds any earlier dialog.
            this.dialog = d;
            if (this.dialog != null && !activity.isFinishing()) {
                if (this.listener != null) {
                    this.listener.isClosed();
                }
                this.dialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the clicked view weakly, so a pending dialog does not keep it alive. Subclasses
     * implement onConfirm and onCancel.
     */
    public static abstract class ViewClickCallback {
        public final WeakReference<View> viewRef;

        public ViewClickCallback(View view) {
            this.viewRef = new WeakReference(view);
        }

        public abstract void onConfirm(View view);

        public abstract void onCancel(View view);
    }
}
