package com.torbedor.iReader.cartoon.ui;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.app.APP;

/** Tells the cartoon screens of a change (an event by name, e.g. a deleted paint), as a local broadcast with its id. */
public class CartoonNotifier {
    public static final String EXTRA_ID = "id";

    public static void postEvent(String event, int id) {
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(new Intent(event).putExtra(EXTRA_ID, id));
    }
}
