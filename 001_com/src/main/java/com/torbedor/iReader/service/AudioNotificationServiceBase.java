package com.torbedor.iReader.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.thirdplatform.push.NotificationChannels;
import com.torbedor.iReader.tools.Util;

/**
 * The media notification of a player (read aloud, audio books, subscriptions), kept by a foreground
 * service: title, message, cover, a play/pause and an exit action (KEY_STATUS names the button shown,
 * as in TTSService: STATUS_PAUSE while playing). Each subclass names its show,
 * update and clear actions, the broadcasts of its two buttons (sent as package name + action) and
 * the screen the notification opens.
 */
public abstract class AudioNotificationServiceBase extends Service {
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_COVER_PATH = "coverpath";
    public static final String KEY_STATUS = "status";
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_PLAY = 3;

    private static final int FOREGROUND_ID_BASE = 7002000;

    private Notification notification;
    private boolean shown;
    private String title;
    private String message;
    private String coverPath;

    public abstract Class getIntentComponentClass();

    public abstract String actionStartForground();

    public abstract String actionStopForground();

    public abstract int getServiceFlag();

    public abstract String getActionClearNotification();

    public abstract String getActionShowNotification();

    public abstract String getActionUpdateNotification();

    public abstract String getNotificationPlay();

    public abstract String getNotificationExit();

    /** The app's own notification bar (tts_notification_bar) where the system has no media style for it, below Android 7. */
    public static boolean isCustomStyle() {
        return Build.VERSION.SDK_INT < 24;
    }

    /** The text colour of the system's notifications, so the app's own bar reads like them. */
    private static int getNotificationTextColor() {
        TextView probe = new TextView(APP.getAppContext());
        probe.setTextAppearance(android.R.style.TextAppearance_Material_Notification_Title);
        return probe.getCurrentTextColor();
    }

    public static void initNotificationColor(RemoteViews remoteViews) {
        int color = getNotificationTextColor();
        remoteViews.setTextColor(R.ResourceIds.tex_notification_titile, color);
        remoteViews.setTextColor(R.ResourceIds.tex_notification_msg, color);
    }

    /** A button picture tinted in the notifications' text colour. */
    public static Bitmap getFitTintBitmap(int drawableId) {
        Drawable drawable = APP.getAppContext().getResources().getDrawable(drawableId, null).mutate();
        int size = Util.dipToPixel2(APP.getAppContext(), 32);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.setColorFilter(getNotificationTextColor(), PorterDuff.Mode.SRC_IN);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private PendingIntent broadcast(String action) {
        return PendingIntent.getBroadcast(this, getServiceFlag(), new Intent(APP.getPackageName() + action).setPackage(getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private Notification build(int status) {
        Intent open = new Intent(this, getIntentComponentClass());
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent = PendingIntent.getActivity(this, getServiceFlag(), open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(Util.getNotificationIconId())
                .setContentTitle(title).setContentText(message).setOngoing(true).setAutoCancel(false).setContentIntent(contentIntent)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .addAction(status == STATUS_PAUSE ? R.drawable.pause : R.drawable.play, status == STATUS_PAUSE ? "Pause" : "Play", broadcast(getNotificationPlay()))
                .addAction(R.drawable.ic_common_dialog_close, "Exit", broadcast(getNotificationExit()))
                .setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0, 1));
        Bitmap cover = VolleyLoader.getInstance().get(coverPath, Util.dipToPixel2(this, 48), Util.dipToPixel2(this, 48));
        if (cover != null) {
            builder.setLargeIcon(cover);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(NotificationChannels.getChannelId(NotificationChannels.TYPE_AUDIO));
        }
        return builder.build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return START_NOT_STICKY;
        }
        if (action.equals(getActionShowNotification()) || (shown && action.equals(getActionUpdateNotification()))) {
            title = intent.hasExtra(KEY_TITLE) ? intent.getStringExtra(KEY_TITLE) : title;
            message = intent.hasExtra(KEY_MESSAGE) ? intent.getStringExtra(KEY_MESSAGE) : message;
            coverPath = intent.hasExtra(KEY_COVER_PATH) ? intent.getStringExtra(KEY_COVER_PATH) : coverPath;
            notification = build(intent.getIntExtra(KEY_STATUS, STATUS_PAUSE));
            shown = true;
            startForeground(FOREGROUND_ID_BASE + getServiceFlag(), notification);
        } else if (action.equals(getActionClearNotification())) {
            shown = false;
            stopForeground(true);
            stopSelf();
        } else if (action.equals(actionStartForground()) && notification != null) {
            startForeground(FOREGROUND_ID_BASE + getServiceFlag(), notification);
        } else if (action.equals(actionStopForground())) {
            stopForeground(false);
        }
        return START_NOT_STICKY;
    }
}
