package statusbar;

import android.os.Build;

/** What the system's status bar can do. */
public class StatusBarUtil {

    /** Whether dark icons can be asked for on a light status bar (Android 6 and later). */
    public static boolean isLightStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
