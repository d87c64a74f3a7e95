package com.torbedor.iReader.account;

import android.app.Activity;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.HashMap;

/**
 * Opening the login screen and the end of a login: reports its result and answers how long the login screen
 * waits before it closes (a screen that shows something after the login asks for the time first).
 */
public class AccountHelper {
    private static int sFinishDelay;

    public static void gotoLogin(Activity activity) {
        if (activity != null) {
            PluginRely.login(activity);
        }
    }

    /** Asks the login screen to stay this many milliseconds after the next login result. */
    public static void requestFinishDelay(int delayMillis) {
        sFinishDelay = Math.max(sFinishDelay, delayMillis);
    }

    /** Reports the login result; the delay (ms) asked for before the finish broadcast, 0 when none was. */
    public static int handleLoginResult(boolean success) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tg", success ? "1" : "0");
        BEvent.event("launchLogin.Result", map);
        int delay = sFinishDelay;
        sFinishDelay = 0;
        return delay;
    }
}
