package sudu.errorreport;

import android.util.Log;

import java.util.HashMap;

/** Stand-in for the error report upload service: the report goes to the log. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(String tag, String businessKey, Throwable throwable, HashMap<String, String> extraParams) {
        Log.e(tag, businessKey + " " + extraParams, throwable);
    }
}
