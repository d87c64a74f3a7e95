/*
 * Dialog that asks the user to confirm an app download and shows the app's name, version and
 * publisher. onCreate sets the layout and window size, picks a message based on the current
 * network, caches the three text views, and wires the cancel and OK buttons. bindInfo then fills
 * the texts and wires the privacy, permission and app-info links. bindInfo uses views that exist
 * only after onCreate, so it must be called after the dialog is shown. Every button reports to the
 * listener that is current at click time and also passes the click to the tracking helper.
 */
package com.galtedor.adsdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtedor.adsdk.R;
import com.galtedor.adsdk.comm.NetworkUtils;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

public class DownloadConfirmDialog extends Dialog {

    private TextView appNameView;
    private TextView appVersionView;
    private TextView publisherView;
    /**
     * Receives every button and link event. It may be null or set at any time, because each click
     * reads it when the click happens.
     */
    private DownloadConfirmListener2 listener;

    public DownloadConfirmDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Null and empty values both clear the view, so old content is never left in place.
     */
    private void setTextOrEmpty(TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            textView.setText("");
        } else {
            textView.setText(value);
        }
    }

    public void setListener(DownloadConfirmListener2 listener) {
        this.listener = listener;
    }

    /**
     * Needs onCreate to have run first: the three text fields are assigned there, and the link
     * views come from the content view set there.
     */
    public void bindInfo(String appName, String appVersion, String publish, final String privacyUrl,
                         final String permissionUrl, final String permissionUrl2, final String appInfoUrl,
                         final String appInfoUrl2) {
        setTextOrEmpty(appNameView, appName);
        setTextOrEmpty(appVersionView, appVersion);
        setTextOrEmpty(publisherView, publish);
        findViewById(R.id.mh_privacy_detail_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // The privacy URL is passed on even when it is empty. Only the permission
                        // and info links check their URLs.
                        if (listener != null) {
                            listener.onPrivacyClick(privacyUrl);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        findViewById(R.id.mh_app_permissions_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (listener != null) {
                            // Uses the first permission URL when it is non-empty, and falls back
                            // to the second. If both are empty, the listener is not called, but
                            // the click is still tracked.
                            if (!TextUtils.isEmpty(permissionUrl)) {
                                listener.onPermissionClick(permissionUrl);
                            } else if (!TextUtils.isEmpty(permissionUrl2)) {
                                listener.onPermissionClick(permissionUrl2);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        findViewById(R.id.mh_app_info_detail_tv)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (listener != null) {
                            // Uses the same first-then-fallback rule as the permission link.
                            if (!TextUtils.isEmpty(appInfoUrl)) {
                                listener.onAppInfoClick(appInfoUrl);
                            } else if (!TextUtils.isEmpty(appInfoUrl2)) {
                                listener.onAppInfoClick(appInfoUrl2);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_dialog_download_confirm_layout);
        Window window = getWindow();
        // A fully transparent window background, so only the layout's own shape is drawn.
        window.setBackgroundDrawable(new ColorDrawable(0));
        final Display display = window.getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        Point size = new Point();
        display.getSize(size);
        // The dialog is 84% of the display width, truncated to whole pixels. For example, 1080 px
        // gives 907.
        windowParams.width = (int) (size.x * 0.84);
        getWindow().setAttributes(windowParams);
        TextView messTextView = findViewById(R.id.mh_message_tv);
        // On a mobile network the dialog shows the data-usage message instead of the usual
        // confirmation text.
        boolean is4G = NetworkUtils.isMobileNetwork(getContext());
        if (is4G) {
            messTextView.setText(R.string.mh_dialog_4g_content);
        } else {
            messTextView.setText(R.string.mh_download_confirm_msg);
        }
        appNameView = findViewById(R.id.mh_app_name_tv);
        appVersionView = findViewById(R.id.mh_app_version_tv);
        publisherView = findViewById(R.id.mh_app_publisher_tv);
        findViewById(R.id.mh_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The network state is captured once at creation. onConfirm reports that value even if the
        // network changes while the dialog is open.
        final boolean finalIs4G = is4G;
        findViewById(R.id.mh_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(finalIs4G);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Callbacks for the dialog's buttons and links. The URL methods receive whichever URL the
     * click handler chose.
     */
    public interface DownloadConfirmListener2 {
        void onCancel();

        void onConfirm(boolean is4G);

        void onPrivacyClick(String url);

        void onPermissionClick(String url);

        void onAppInfoClick(String url);
    }
}
