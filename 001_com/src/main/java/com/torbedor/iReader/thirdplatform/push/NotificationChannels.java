/*
 * Maps a notification type to a channel id and makes sure that channel exists before the id is
 * handed out. Each of the four channels is created lazily on first request and cached in a
 * volatile static field, so later requests skip the NotificationManager call. Below Android O
 * nothing is created and only the id is returned. Unknown types fall back to the activity channel.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.torbedor.iReader.app.APP;

/**
 * @描述 Android O渠道规则
 */
public class NotificationChannels {

    /**
     * Channel ids must stay stable: Android keeps user settings per id, so changing one creates a
     * separate channel.
     */
    private static final String CHANNEL_ID_ACTIVITY = "1";
    private static final String CHANNEL_ID_AUDIO = "2";
    private static final String CHANNEL_ID_PROGRESS = "3";
    private static final String CHANNEL_ID_READING = "4";

    private static final String CHANNEL_NAME_ACTIVITY = "活动通知";
    private static final String CHANNEL_NAME_AUDIO = "音频通知";
    private static final String CHANNEL_NAME_PROGRESS = "进度通知";
    private static final String CHANNEL_NAME_READING = "阅读提示";

    /**
     * Non-null once the channel object has been built. It is set even when NotificationManager is
     * unavailable, so creation is not retried in that case.
     */
    private static volatile NotificationChannel activityChannel;

    private static volatile NotificationChannel audioChannel;

    private static volatile NotificationChannel progressChannel;

    private static volatile NotificationChannel readingChannel;

    /**
     * Public type codes accepted by getChannelId; each equals the numeric string of its channel
     * id.
     */
    public static final int TYPE_ACTIVITY = 1;

    public static final int TYPE_AUDIO = 2;

    public static final int TYPE_PROGRESS = 3;

    public static final int TYPE_READING = 4;


    /**
     * Returns the id after creating its channel; for example, getChannelId(99) takes the default
     * branch and returns the activity channel id.
     */
    public static String getChannelId(int type) {
        switch (type) {
            case TYPE_AUDIO:
                createAudioChannel();
                return CHANNEL_ID_AUDIO;
            case TYPE_PROGRESS:
                createProgressChannel();
                return CHANNEL_ID_PROGRESS;
            case TYPE_ACTIVITY:
                createActivityChannel();
                return CHANNEL_ID_ACTIVITY;
            case TYPE_READING:
                createReadingChannel();
                return CHANNEL_ID_READING;
            // Any type outside 1 to 4 uses the activity channel.
            default:
                createActivityChannel();
                return CHANNEL_ID_ACTIVITY;
        }
    }

    @SuppressLint("WrongConstant")
    private static void createAudioChannel() {
        // NotificationChannel exists only from API 26, so older devices get the id without a
        // channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (audioChannel == null) {
            audioChannel = new NotificationChannel(CHANNEL_ID_AUDIO,
                    CHANNEL_NAME_AUDIO,
                    NotificationManager.IMPORTANCE_LOW);

            NotificationManager manager = (NotificationManager) APP.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(audioChannel);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private static void createReadingChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (readingChannel == null) {
            readingChannel = new NotificationChannel(CHANNEL_ID_READING,
                    CHANNEL_NAME_READING,
                    NotificationManager.IMPORTANCE_LOW);

            NotificationManager manager = (NotificationManager) APP.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(readingChannel);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private static void createProgressChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (progressChannel == null) {
            progressChannel = new NotificationChannel(CHANNEL_ID_PROGRESS,
                    CHANNEL_NAME_PROGRESS,
                    NotificationManager.IMPORTANCE_LOW);

            NotificationManager manager = (NotificationManager) APP.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {
                manager.createNotificationChannel(progressChannel);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private static void createActivityChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (activityChannel == null) {
            // The only channel created at IMPORTANCE_DEFAULT; the other three use IMPORTANCE_LOW.
            activityChannel = new NotificationChannel(CHANNEL_ID_ACTIVITY,
                    CHANNEL_NAME_ACTIVITY,
                    NotificationManager.IMPORTANCE_DEFAULT);

            NotificationManager manager = (NotificationManager) APP.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            if (manager != null) {
                manager.createNotificationChannel(activityChannel);
            }
        }
    }
}
