package sudu.newuserstat;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the new-user statistics upload service: events are held until flush, which writes them to the log. */
public final class NewUserStatLogger {
    private static final List<String> pending = new ArrayList<>();

    private NewUserStatLogger() {
    }

    public static synchronized void logEvent(String event) {
        pending.add(event);
    }

    public static synchronized void flush() {
        for (String event : pending) {
            Log.i("NewUserStat", event);
        }
        pending.clear();
    }
}
