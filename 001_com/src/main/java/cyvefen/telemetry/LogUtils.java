package cyvefen.telemetry;

import android.util.Log;

final class LogUtils {
    private static final String TAG = "telemetry";

    private LogUtils() {
    }

    static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    static void debug(String msg) {
        Log.d(TAG, msg);
    }
}
