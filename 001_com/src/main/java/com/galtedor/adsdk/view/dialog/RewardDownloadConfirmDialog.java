/*
 * Bottom-anchored, full-width dialog that confirms an app download for a reward ad. Besides the
 * app name, version and publisher, it shows a description, a round app logo loaded from a URL, and
 * an ad badge. onCreate sets the window layout, reads the network type, caches the views and wires
 * the cancel and OK buttons. bindInfo fills the views and underlines and wires the three links. It
 * depends on the views cached in onCreate, so it must be called after the dialog is shown. Each
 * click reports to the listener that is current at click time and also goes to the tracking
 * helper.
 */
package com.galtedor.adsdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galtedor.adsdk.R;
import com.galtedor.adsdk.comm.NetworkUtils;
import com.galtedor.adsdk.comm.image.ImageShape;
import com.galtedor.adsdk.comm.image.PlainImageLoadTask;
import com.galtedor.adsdk.view.imageview.ImageTextView;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

public class RewardDownloadConfirmDialog extends Dialog {

    /**
     * May be null or replaced at any time, because the click handlers read it when a click
     * happens.
     */
    private RewardDownloadConfirmListener listener;
    private TextView appNameView;
    private TextView appVersionView;
    private TextView publisherView;
    private ImageTextView adLogoView;
    private TextView descView;
    private ImageView logoView;

    public RewardDownloadConfirmDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Null and empty values both clear the view.
     */
    private void setTextOrEmpty(TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            textView.setText("");
        } else {
            textView.setText(value);
        }
    }

    public void setListener(RewardDownloadConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Needs onCreate to have run: every view used here is cached there or found in the content
     * view set there.
     */
    public void bindInfo(String appName, String appVersion, String publish,
                         final String privacyUrl, final String permissionUrl, final String permissionUrl2,
                         final String appInfoUrl, final String appInfoUrl2, String logo, String desString,
                         int adLogoRes) {
        setTextOrEmpty(appNameView, appName);
        setTextOrEmpty(appVersionView, appVersion);
        setTextOrEmpty(publisherView, publish);
        setTextOrEmpty(descView, desString);
        // The logo URL is handed to a loader that draws the image into logoView clipped to a round
        // shape.
        PlainImageLoadTask imageLoadTask = new PlainImageLoadTask(logoView);
        imageLoadTask.load(logo, ImageShape.Round);
        // adLogoRes is a resource id for the badge, not a URL.
        adLogoView.setImageText(adLogoRes);

        TextView appInfoDetailView = findViewById(R.id.mh_app_info_detail_tv);
        // setFlags replaces the paint's whole flag set, so the link text keeps only underline and
        // anti-aliasing.
        appInfoDetailView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        TextView privacyTextView = findViewById(R.id.mh_privacy_detail_tv);
        privacyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        privacyTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (listener != null) {
                            // The privacy URL is passed as given, even when empty. Only the other
                            // two links check their URLs.
                            listener.onPrivacyClick(privacyUrl);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        TextView permissionTextView = findViewById(R.id.mh_app_permissions_tv);
        permissionTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        permissionTextView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (listener != null) {
                            // Prefers the first permission URL and falls back to the second. With
                            // both empty, the listener is not called, but the click is still
                            // tracked.
                            if (!TextUtils.isEmpty(permissionUrl)) {
                                listener.onPermissionClick(permissionUrl);
                            } else if (!TextUtils.isEmpty(permissionUrl2)) {
                                listener.onPermissionClick(permissionUrl2);
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });

        appInfoDetailView
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (listener != null) {
                            // Uses the same first-then-fallback rule for the app-info URLs.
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
        setContentView(R.layout.mh_dialog_download_reward_confirm_layout);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        final Display display = window.getWindowManager().getDefaultDisplay();
        final WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // Gravity BOTTOM together with a width factor of 1 makes the dialog a full-width sheet at
        // the bottom of the screen.
        windowParams.gravity = Gravity.BOTTOM;
        Point size = new Point();
        display.getSize(size);
        windowParams.width = (int) (size.x * 1);
        getWindow().setAttributes(windowParams);
        // Read once at creation. Unlike the plain download dialog, the message text does not
        // change here; the value is only passed to onConfirm.
        boolean is4G = NetworkUtils.isMobileNetwork(getContext());
        appNameView = findViewById(R.id.mh_app_name_tv);
        appVersionView = findViewById(R.id.mh_app_version_tv);
        publisherView = findViewById(R.id.mh_app_publisher_tv);
        descView = findViewById(R.id.mh_app_des);
        logoView = findViewById(R.id.mh_app_logo);
        adLogoView = findViewById(R.id.mh_ad_logo);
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
        findViewById(R.id.mh_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (listener != null) {
                    // is4G is captured by the click handler, so a network change after creation is
                    // not reflected.
                    listener.onConfirm(is4G);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public interface RewardDownloadConfirmListener {
        void onCancel();

        void onConfirm(boolean is4G);

        void onPrivacyClick(String url);

        void onPermissionClick(String url);

        void onAppInfoClick(String url);
    }
}
