/*
 * Keeps a foreground notification for text-to-speech playback, driven by start intents rather than
 * binding, since onBind returns null. A show action builds the tap-to-open intent and a first
 * notification, starts loading the cover, and calls updateNotification. updateNotification
 * rebuilds the notification from title, message and play status and posts it with startForeground;
 * later update actions repeat only that step. A clear action leaves foreground, stops the service
 * and clears notificationShown, the flag that stops further updates from posting. The notification
 * is either a system MediaStyle one on API 24 and up, or a custom RemoteViews layout when the
 * custom style is set or on older releases.
 */
package com.torbedor.iReader.read.Tts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.service.AudioNotificationServiceBase;
import com.torbedor.iReader.thirdplatform.push.NotificationChannels;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.BitmapUtil;

public class TTSService extends Service {
    public static final String KEY_COVER_PATH = "coverpath";
    public static final String KEY_COVER_URL = "coverurl";
    public static final String KEY_STATUS = "status";
    /**
     * Play state passed in KEY_STATUS. A missing extra reads as 0, which matches neither value, so
     * the MediaStyle button shows Play and the custom layout keeps its previous button image.
     */
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_PLAY = 3;

    /**
     * The same id is used on every startForeground call, so each update replaces the one
     * notification.
     */
    private static final int FOREGROUND_ID = 7001001;
    public static final String ACTION_SHOW_NOTIFICATION = "com.torbedor.ireader.tts.shownotification";
    public static final String ACTION_UPDATE_NOTIFICATION = "com.torbedor.ireader.tts.updatenotification";
    public static final String ACTION_CLEAR_NOTIFICATION = "com.torbedor.ireader.tts.clearnotification";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";

    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private PendingIntent contentIntent;
    private Bitmap playBitmap;
    private Bitmap pauseBitmap;
    /**
     * Gates startForeground: cleared after a clear action so late updates rebuild but no longer
     * post, and set again by a show action.
     */
    private boolean notificationShown = true;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void showNotification(String contentText, String titleText, String coverPath, String coverUrl, int status) {
        // The cover is requested at 48dp square, converted to pixels for this device.
        final int COVER_WIDTH = Util.dipToPixel2(this, 48);
        final int COVER_HEIGHT = Util.dipToPixel2(this, 48);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The reading screen (Activity_BookBrowser_TXT), named so the service does not need the reader's classes.
        intent.setClassName(this, "com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across shows, and
        // FLAG_IMMUTABLE gives the mutability flag that newer Android releases require.
        contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Uses the system MediaStyle notification from API 24 unless the custom style is chosen;
        // otherwise a notification built on the tts_notification_bar layout.
        if (!AudioNotificationServiceBase.isCustomStyle() && Build.VERSION.SDK_INT >= 24) {
            // The single action sends a broadcast whose action is the package name followed by the
            // tts play string. It shows in compact view and starts with the pause icon until
            // updateNotification rebuilds it with the real status.
            Notification.Builder builder = new Notification.Builder(this).setVisibility(Notification.VISIBILITY_PUBLIC).setSmallIcon(Util.getNotificationIconId())
                    .setContentTitle(titleText).setContentText(contentText).setAutoCancel(false).setOngoing(true).setContentIntent(contentIntent).
                    addAction(R.drawable.pause, "Pause", PendingIntent.getBroadcast(this, 0
                            , new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0)).setColor(Color.parseColor("#FFFFFF"));
            if (Build.VERSION.SDK_INT >= 26) {
                builder.setChannelId(NotificationChannels.getChannelId(2));
            }
            notification = builder.build();
            remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_bar);
        } else {
            remoteViews = new RemoteViews(getPackageName(), R.layout.tts_notification_bar);
            // The custom layout's play button sends the same broadcast as the MediaStyle action.
            remoteViews.setOnClickPendingIntent(R.ResourceIds.btn_notification_play, PendingIntent.getBroadcast(this, 0
                    , new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            notification = new NotificationCompat.Builder(this).setSmallIcon(Util.getNotificationIconId()).setContentTitle(titleText)
                    .setContentText(contentText).setContent(remoteViews).setOngoing(true).setAutoCancel(false).setContentIntent(contentIntent).
                            setChannelId(NotificationChannels.getChannelId(2)).build();
            AudioNotificationServiceBase.initNotificationColor(remoteViews);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The cover loads asynchronously from the url or local path. A valid bitmap is put into
        // the layout and the notification is posted again with the text and status given to this
        // call; errors leave the default cover.
        VolleyLoader.getInstance().get(coverUrl, coverPath, new ImageListener() {
            @Override
            public void onErrorResponse(ErrorVolley arg0) {

            }

            @Override
            public void onResponse(ImageContainer response, boolean arg1) {
                if (!BitmapUtil.isInvalid(response.mBitmap)) {
                    if (remoteViews != null) {
                        remoteViews.setImageViewBitmap(R.ResourceIds.img_notification_cover, response.mBitmap);
                        updateNotification(contentText, titleText, status);
                    }
                }
            }
        }, COVER_WIDTH, COVER_HEIGHT);

        // Posts right away so the service goes foreground without waiting for the cover.
        updateNotification(contentText, titleText, status);
    }

    public void stopNotificationService() {
        try {
            // Removes the notification together with the foreground state; any failure is ignored
            // so stopSelf still runs.
            stopForeground(true);
        } catch (Exception e) {
        }

        stopSelf();
    }


    //此方法不只用作展示媒体控制面板，更用于更新媒体控制面板，及前台服务保活
    public void updateNotification(String contentText, String titleText, int status) {
        // Both guards hold until showNotification has run, so an update action that arrives first
        // does nothing.
        if (notificationManager == null) {
            return;
        }
        if (contentIntent == null)
            return;
        // The MediaStyle notification is rebuilt from scratch each time, with the action icon and
        // label following status: pause for STATUS_PAUSE, play otherwise.
        if (!AudioNotificationServiceBase.isCustomStyle() && Build.VERSION.SDK_INT >= 24) {
            Notification.Builder builder = new Notification.Builder(this).setVisibility(Notification.VISIBILITY_PUBLIC).setSmallIcon(Util.getNotificationIconId())
                    .setContentTitle(titleText).setContentText(contentText).setAutoCancel(false).setOngoing(true).setContentIntent(contentIntent).
                    addAction((status == STATUS_PAUSE) ? R.drawable.pause : R.drawable.play, (status == STATUS_PAUSE) ? "Pause" : "Play",
                            PendingIntent.getBroadcast(this, 0, new Intent(APP.getPackageName() + "com.torbedor.iReader.tts.play"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                    .setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0)).setColor(Color.parseColor("#FFFFFF"));
            if (Build.VERSION.SDK_INT >= 26) {
                builder.setChannelId(NotificationChannels.getChannelId(2));
            }
            notification = builder.build();
        } else {
            // The custom branch reuses the same RemoteViews, so a cover set earlier stays and only
            // title, message and button image change.
            remoteViews.setTextViewText(R.ResourceIds.tex_notification_titile, titleText);
            remoteViews.setTextViewText(R.ResourceIds.tex_notification_msg, contentText);
            if (status == STATUS_PAUSE) {
                // Tinted button bitmaps are cached and rebuilt only when missing or recycled.
                if (pauseBitmap == null || pauseBitmap.isRecycled()) {
                    pauseBitmap = AudioNotificationServiceBase.getFitTintBitmap(R.drawable.img_tts_notification_pause);
                }
                remoteViews.setImageViewBitmap(R.ResourceIds.btn_notification_play, pauseBitmap);
            } else if (status == STATUS_PLAY) {
                if (playBitmap == null || playBitmap.isRecycled()) {
                    playBitmap = AudioNotificationServiceBase.getFitTintBitmap(R.drawable.img_tts_notification_play);
                }
                remoteViews.setImageViewBitmap(R.ResourceIds.btn_notification_play, playBitmap);
            }
        }
        // Exceptions from startForeground are caught and printed, so an update does not crash the
        // service.
        synchronized (this) {
            try {
                if (notificationShown) {
                    startForeground(FOREGROUND_ID, notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the foreground state and its notification also when the service is destroyed
        // without a clear action.
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when the system restarts the service, does nothing.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_SHOW_NOTIFICATION.equals(action)) {
                // Set before showing so the updateNotification at the end of showNotification can
                // go foreground.
                notificationShown = true;
                String titleText = intent.getStringExtra(KEY_TITLE);
                String contentText = intent.getStringExtra(KEY_MESSAGE);
                String coverPath = intent.getStringExtra(KEY_COVER_PATH);
                String coverUrl = intent.getStringExtra(KEY_COVER_URL);
                int status = intent.getIntExtra(KEY_STATUS, 0);
                showNotification(contentText, titleText, coverPath, coverUrl, status);
            } else if (ACTION_UPDATE_NOTIFICATION.equals(action)) {
                String titleText = intent.getStringExtra(KEY_TITLE);
                String contentText = intent.getStringExtra(KEY_MESSAGE);
                int status = intent.getIntExtra(KEY_STATUS, 0);
                updateNotification(contentText, titleText, status);
            } else if (ACTION_CLEAR_NOTIFICATION.equals(action)) {
                // Cleared after stopping, so updates that arrive before the service is destroyed
                // don't post the notification again.
                stopNotificationService();
                notificationShown = false;
            }
        }
        // Returns the base Service's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }
}
