package com.torbedor.iReader.bookshelf.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;

/**
 * Whether the app may post notifications, the system page where the user allows them, and the
 * dialog that asks for them (shown at most once a day, only while they are off).
 */
public class NotificationRemindManager {

    static final String KEY_LAST_ASK_DAY = "notification_remind_last_ask_day";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static boolean isNotificationEnabled(Context context) {
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void gotoSet(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void showDialog(final Activity activity) {
        if (activity == null || activity.isFinishing() || isNotificationEnabled(activity)) {
            return;
        }
        long today = System.currentTimeMillis() / DAY_MILLIS;
        if (SPHelper.getInstance().getLong(KEY_LAST_ASK_DAY, -1) == today) {
            return;
        }
        SPHelper.getInstance().setLong(KEY_LAST_ASK_DAY, today);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.notification_remind_title)
                .setMessage(R.string.notification_remind_message)
                .setNegativeButton(R.string.notification_remind_later, null)
                .setPositiveButton(R.string.notification_remind_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoSet(activity);
                    }
                })
                .show();
    }
}
