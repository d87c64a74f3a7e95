package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityOnline;

/**
 * Opens the page an intent's data names (an order's hybrid page, ...) inside the app, on the online page screen;
 * from is who asked. A null activity opens it from the app's context.
 */
public class EntranceLauncher {

    public static boolean launch(Activity activity, Intent intent, LauncherByType from) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return false;
        }
        if (activity == null) {
            PageLauncher.openUrl(data.toString(), from == null ? "" : from.name());
            return true;
        }
        Intent page = new Intent(activity, ActivityOnline.class);
        page.putExtra("url", data.toString());
        page.putExtra("from", from == null ? "" : from.name());
        activity.startActivity(page);
        return true;
    }
}
