package newuserlog;

import android.util.Log;

/** Stand-in for the new-user log upload service: each event goes to the log, flush has nothing held to send. */
public final class UserLogSink {
    private static final String TAG = "UserLogSink";

    private UserLogSink() {
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    public static void flush() {
        Log.i(TAG, "flush");
    }
}
