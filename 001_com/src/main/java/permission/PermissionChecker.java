package permission;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.torbedor.iReader.app.APP;

/**
 * Runtime permission checks, and the permission request in progress so that no second request is started over it.
 */
public class PermissionChecker {
    /** The permissions of the request in progress; null when none is. */
    public static volatile String[] activeRequest;

    public static boolean checkPermission(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || APP.getAppContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app may draw over other apps (the eye-protection filter needs it). */
    public static boolean isGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(APP.getAppContext());
    }
}
