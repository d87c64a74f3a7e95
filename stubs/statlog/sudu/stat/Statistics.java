package sudu.stat;

import android.util.Log;

/** Stand-in for the statistics upload SDK: being told the user is known only goes to the log. */
public class Statistics {
    private static final Statistics INSTANCE = new Statistics();

    public static Statistics getInstance() {
        return INSTANCE;
    }

    public void onUserReady() {
        Log.i("Statistics", "user ready");
    }
}
