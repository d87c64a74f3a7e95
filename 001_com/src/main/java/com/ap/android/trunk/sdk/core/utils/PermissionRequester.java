package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 23) return true;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String[] getUngrantedPermissions(Context context, String... permissions) {
        List<String> ungranted = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) ungranted.add(permission);
        }
        return ungranted.toArray(new String[0]);
    }

    /**
     * Asks the activity for the permissions not granted yet; onGranted comes at once when none
     * is missing, otherwise the system dialog shows and its result goes to the activity.
     */
    public void request(Context context, int requestCode, PermissionCallback callback, String... permissions) {
        String[] ungranted = getUngrantedPermissions(context, permissions);
        if (ungranted.length == 0) {
            callback.onGranted();
        } else if (Build.VERSION.SDK_INT >= 23 && context instanceof Activity) {
            ((Activity) context).requestPermissions(ungranted, requestCode);
        } else {
            callback.onDenied();
        }
    }
}
