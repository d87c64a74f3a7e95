/*
 * Stand-in for the audio club's statistics reporting (a service outside this project).
 * The shelf reports an album opened; the stand-in sends nothing and only logs it.
 */
package stat;

import android.util.Log;

import java.util.Map;

public class ClubStat {

    public static void reportOpen(int type, Map<String, String> params) {
        Log.d("ClubStat", "open " + type + " " + params);
    }
}
