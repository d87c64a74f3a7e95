package util;

import android.util.Log;

/** Debug log of the video cache. */
public class Log2 {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
