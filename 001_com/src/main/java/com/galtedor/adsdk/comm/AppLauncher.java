package com.galtedor.adsdk.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an advertised quick app or app-store page (false when nothing can open it), and the SDK's own screens.
 */
public class AppLauncher {

    /** Starts one of the SDK's screens from any context; outside an activity it needs a task of its own. */
    public static void startScreen(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean launchQuickApp(Context context, String link, String storePackage) {
        return open(context, link, storePackage);
    }

    public static boolean launchMarket(Context context, String marketUrl, String storePackage) {
        return open(context, marketUrl, storePackage);
    }

    private static boolean open(Context context, String link, String packageName) {
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(packageName) && PackageUtils.isInstalled(context, packageName)) {
                intent.setPackage(packageName);
            }
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
