package userevent;

import android.util.Log;

/** Stand-in for the user event statistics service: each event goes to the log. */
public final class UserEventSink {
    private static final String TAG = "UserEventSink";

    private UserEventSink() {
    }

    public static void reportEvent(int type, int action, String key, String value, long time, int count, String extra) {
        Log.i(TAG, type + "/" + action + " " + key + "=" + value + " at " + time + " x" + count + " " + extra);
    }

    public static void reportTimedEvent(int type, int action, String key, String value, long time, long duration, String extra) {
        Log.i(TAG, type + "/" + action + " " + key + "=" + value + " at " + time + " for " + duration + " " + extra);
    }

    public static void reportDetailedEvent(int type, int action, String key, int count, String value, long time, long duration,
                                           String extra) {
        Log.i(TAG, type + "/" + action + " " + key + "=" + value + " at " + time + " x" + count + " for " + duration + " " + extra);
    }

    public static void reportShortEvent(int type, int action, String key, String value, long time, String extra) {
        Log.i(TAG, type + "/" + action + " " + key + "=" + value + " at " + time + " " + extra);
    }
}
