package errorreport;

import android.util.Log;

import java.util.Map;

/** Stand-in for the error-log upload service: each error goes to the log. */
public final class ErrorLogSink {
    private static final String TAG = "ErrorLogSink";

    private ErrorLogSink() {
    }

    public static void logError(String category, String message, Throwable throwable, Map<String, String> extras) {
        Log.w(TAG, category + " " + message + " " + extras, throwable);
    }
}
