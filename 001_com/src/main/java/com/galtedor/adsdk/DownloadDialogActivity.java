package com.galtedor.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galtedor.adsdk.base.DownloadAdData;
import com.galtedor.adsdk.download.DownloadManager;
import com.galtedor.adsdk.view.dialog.DownloadConfirmDialog;
import com.galtedor.adsdk.comm.AppLauncher;

/**
 * Asks whether to download an advertised app (name, version, publisher, privacy, permissions); confirming starts the
 * download with its notification.
 */
public class DownloadDialogActivity extends Activity {
    private static final String EXTRA_AD = "ad_data";

    public static void skipDownloadDialogActivity(Context context, DownloadAdData data) {
        if (context == null || data == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadDialogActivity.class);
        intent.putExtra(EXTRA_AD, data);
        AppLauncher.startScreen(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DownloadAdData data = (DownloadAdData) getIntent().getSerializableExtra(EXTRA_AD);
        if (data == null) {
            finish();
            return;
        }
        DownloadConfirmDialog dialog = new DownloadConfirmDialog(this);
        dialog.setListener(new DownloadConfirmDialog.DownloadConfirmListener2() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm(boolean is4G) {
                DownloadManager.getInstance().init(DownloadDialogActivity.this);
                DownloadManager.getInstance().downloadAndNotify(data.toDownloadInfo(), false);
                finish();
            }

            @Override
            public void onPrivacyClick(String url) {
                WebViewDialogActivity.skipWebViewDialogActivity(DownloadDialogActivity.this, url, getString(R.string.mh_privacy_detail));
            }

            @Override
            public void onPermissionClick(String url) {
                if (url != null && url.startsWith("http")) {
                    WebViewDialogActivity.skipWebViewDialogActivity(DownloadDialogActivity.this, url, getString(R.string.mh_app_permissions_l));
                } else {
                    MessageDialogActivity.skipMessageDialogActivity(DownloadDialogActivity.this, getString(R.string.mh_app_permissions_l), data.permission);
                }
            }

            @Override
            public void onAppInfoClick(String url) {
                if (url != null && url.startsWith("http")) {
                    WebViewDialogActivity.skipWebViewDialogActivity(DownloadDialogActivity.this, url, getString(R.string.mh_app_info_l));
                } else {
                    TextDialogActivity.skipTextDialogActivity(DownloadDialogActivity.this, getString(R.string.mh_app_info_l), data.appInfo);
                }
            }
        });
        dialog.setOnDismissListener(d -> finish());
        dialog.show();
        dialog.bindInfo(data.appName, data.appVersion, data.publisher, data.privacyUrl, data.permissionUrl, data.permission,
                data.appInfoUrl, data.appInfo);
    }
}
