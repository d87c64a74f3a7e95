// Stand-in for the XXPermissions library's permission check (com.hjq.permissions); only the member the app calls.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

public class v_2 {
    /** Whether the app holds the permission. */
    public static boolean j(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
