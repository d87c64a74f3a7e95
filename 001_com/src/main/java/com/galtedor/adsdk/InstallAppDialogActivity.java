package com.galtedor.adsdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.view.View;

import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.download.NotifyHelper;

/**
 * Asks to install a downloaded app (from its finished-download notification or an install reminder): install opens
 * the system installer for the apk and clears the notification.
 */
public class InstallAppDialogActivity extends TextDialogActivity {
    static final String EXTRA_NOTIFY_ID = "notify_id";
    static final String EXTRA_ICON = "icon_url";
    static final String EXTRA_PACKAGE = "package_name";
    static final String EXTRA_PATH = "apk_path";

    public static Intent createIntent(Context context, int notifyId, String iconUrl, String content, String packageName, String apkPath) {
        Intent intent = new Intent(context, InstallAppDialogActivity.class);
        intent.putExtra(EXTRA_TITLE, context.getString(R.string.mh_download_finish));
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_NOTIFY_ID, notifyId);
        intent.putExtra(EXTRA_ICON, iconUrl);
        intent.putExtra(EXTRA_PACKAGE, packageName);
        intent.putExtra(EXTRA_PATH, apkPath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected View createContent(String content) {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(super.createContent(content));
        Button install = new Button(this);
        install.setText(R.string.mh_download_finish);
        install.setOnClickListener(v -> {
            if (ApkInstaller.installApk(this, new java.io.File(String.valueOf(getIntent().getStringExtra(EXTRA_PATH))), false)) {
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                NotifyHelper.cancelNotify(nm, getIntent().getIntExtra(EXTRA_NOTIFY_ID, 0));
            }
            finish();
        });
        box.addView(install);
        return box;
    }
}
