package com.torbedor.iReader.idea;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.app.APP;

/** The app's in-process broadcasts: screens and presenters register here and hear what others send. */
public class ActionManager {

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(APP.getAppContext());
    }

    public static void registerBroadcastReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (receiver != null && filter != null) manager().registerReceiver(receiver, filter);
    }

    public static void unregisterBroadcastReceiver(BroadcastReceiver receiver) {
        if (receiver != null) manager().unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        manager().sendBroadcast(intent);
    }

    /** Delivered at once, receiver after receiver, before this returns. */
    public static void sendOrderedBroadcast(Intent intent) {
        manager().sendBroadcastSync(intent);
    }
}
