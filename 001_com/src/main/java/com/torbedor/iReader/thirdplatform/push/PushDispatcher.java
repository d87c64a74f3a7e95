package com.torbedor.iReader.thirdplatform.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONObject;

/**
 * Shows a pushed message: its custom JSON (title, content, url) becomes a notification that opens the app at the url.
 */
public class PushDispatcher {
    private static final String TAG = "push_PushDispatcher";
    public static final String EXTRA_URL = "push_url";

    public static void handleCustomMessage(String custom, String raw) {
        try {
            JSONObject json = new JSONObject(custom);
            String title = json.optString("title");
            String content = json.optString("content");
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                return;
            }
            Context context = APP.getAppContext();
            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(EXTRA_URL, json.optString("url"));
            int id = raw == null ? 0 : raw.hashCode();
            PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification.Builder(context, NotificationChannels.getChannelId(NotificationChannels.TYPE_ACTIVITY))
                    .setSmallIcon(R.mipmap.icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pending)
                    .setAutoCancel(true)
                    .build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        } catch (Exception e) {
            LOG.E(TAG, "bad push message: " + custom, e);
        }
    }
}
