package com.torbedor.iReader.core.softUpdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.app.APP;

/**
 * Software updates: sends the user to the app's page in the app store to get the new version.
 */
public class SoftUpdateManager {

    /** Opens the app's store page; false when no store is there to open it. */
    public static boolean startUpdate() {
        Context context = APP.getAppContext();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
