package sudu.reyun;

import android.util.Log;

/** Stand-in for the Reyun attribution SDK's trace log: each message goes to the log. */
public final class ReyunLogger {
    private static final String TAG = "ReyunLogger";

    private ReyunLogger() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
