/*
 * Sets up the SDK's debug entry points on the host app: two dynamically registered broadcast
 * receivers that match on the app's package name as the action, and a persistent notification that
 * opens the core debug screen. All three methods read the shared context from APCore, so they must
 * run only after that context is available. Each register call creates and registers a new
 * receiver instance, so calling one twice leaves two receivers registered.
 */
package com.ap.android.trunk.sdk.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.AppInfoUtils;
import com.ap.android.trunk.sdk.debug.activity.APCoreDebugActivity;
import com.ap.android.trunk.sdk.debug.receiver.ADReceiver;
import com.ap.android.trunk.sdk.debug.receiver.DebugReceiver;

@Keep
public class DebugUtils {
    private static final String TAG = "DebugUtils";
    private static final String NOTIFICATION_CHANNEL_ID = "DebugMode";
    private static final String NOTIFICATION_CHANNEL_NAME = "DebugMode";
    /**
     * Serves as both the notification id and the PendingIntent request code, so posting again
     * replaces the same notification and reuses the same pending intent.
     */
    private static final int DEBUG_NOTIFICATION_ID = 72938;

    /**
     * Matches broadcasts whose action equals the host package name and whose data URI uses the
     * modify scheme, and hands them to ADReceiver. It is registered on the application context, so
     * the registration is not tied to an activity's lifecycle, and nothing here unregisters it.
     */
    public static void registerAdDebugReceiver() {
        LogUtils.i(TAG, "registerAdDebugReceiver.");
        IntentFilter filter = new IntentFilter();
        filter.addAction(APCore.getContext().getPackageName());
        filter.addDataScheme("modify");
        ADReceiver adReceiver = new ADReceiver();
        APCore.getContext().getApplicationContext().registerReceiver(adReceiver, filter);
    }

    /**
     * Uses the same action match as the ad receiver, but the filter accepts three schemes. An
     * intent matches if its data scheme is any one of them, so a single DebugReceiver handles
     * display, log and debug broadcasts.
     */
    public static void registerCoreDebugReceiver() {
        LogUtils.i(TAG, "registerCoreDebugReceiver.");
        IntentFilter filter = new IntentFilter();
        filter.addAction(APCore.getContext().getPackageName());
        filter.addDataScheme("display");
        filter.addDataScheme("log");
        filter.addDataScheme("debug");
        DebugReceiver debugReceiver = new DebugReceiver();
        APCore.getContext().getApplicationContext().registerReceiver(debugReceiver, filter);
    }

    public static void showDebugNotification() {
        LogUtils.i(TAG, "showDebugNotification.");
        NotificationManager manager = (NotificationManager) APCore.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        int sdkInt = Build.VERSION.SDK_INT;
        // Android O and later need a channel before a notification can be posted. Sound and
        // vibration are cleared so that the ongoing notification stays silent.
        if (sdkInt >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(null, null);
            channel.setVibrationPattern(null);
            manager.createNotificationChannel(channel);
        }
        Notification.Builder notificationBuilder;
        if (sdkInt >= Build.VERSION_CODES.O) {
            notificationBuilder = new Notification.Builder(APCore.getContext(), NOTIFICATION_CHANNEL_ID);
        } else {
            notificationBuilder = new Notification.Builder(APCore.getContext());
        }
        notificationBuilder.setContentTitle("测试模式")
                .setContentText("点击进入测试模式-" + AppInfoUtils.getAppName(APCore.getContext(), APCore.getContext().getPackageName()))
                .setSmallIcon(android.R.drawable.ic_menu_info_details);
        // Together these keep the notification in place: the user cannot swipe it away, and
        // tapping it does not remove it.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        Intent intent = new Intent(APCore.getContext(), APCoreDebugActivity.class);
        // NEW_TASK is required because the activity is started from the application context
        // through the notification, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent;
        // From Android M the immutable flag is added. FLAG_UPDATE_CURRENT keeps one pending intent
        // for this request code and refreshes its contents.
        if (sdkInt >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getActivity(APCore.getContext(), DEBUG_NOTIFICATION_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(APCore.getContext(), DEBUG_NOTIFICATION_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        notificationBuilder.setContentIntent(contentIntent);
        // Jelly Bean introduced build(); older releases fall back to getNotification().
        if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
            manager.notify(DEBUG_NOTIFICATION_ID, notificationBuilder.build());
        } else {
            manager.notify(DEBUG_NOTIFICATION_ID, notificationBuilder.getNotification());
        }
    }
}
