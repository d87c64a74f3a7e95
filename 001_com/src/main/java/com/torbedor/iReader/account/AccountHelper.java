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
        Runnable action = sAfterLogin;
        sAfterLogin = null;
        if (success && action != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(action, delay);
        }
        return delay;
    }

    /** What runs once the login asked for by checkLogin succeeds. */
    private static Runnable sAfterLogin;

    /** Runs action now when logged in, else opens the login screen and runs it after a successful login. */
    public static void checkLogin(Activity activity, Runnable action) {
        checkLoginWithBundle(activity, null, action, 0);
    }

    /** As checkLogin; the login screen stays delayMillis after the login, and action runs then. */
    public static void login(Activity activity, Runnable action, int delayMillis) {
        checkLoginWithBundle(activity, null, action, delayMillis);
    }

    /** As login; extras go to the login screen as its launcher's parameters (e.g. "loginTriggerPosition", where the login was asked for). */
    public static void checkLoginWithBundle(Activity activity, android.os.Bundle extras, Runnable action, int delayMillis) {
        if (PluginRely.isLoginSuccess()) {
            if (action != null) {
                action.run();
            }
            return;
        }
        if (activity == null) {
            return;
        }
        sAfterLogin = action;
        requestFinishDelay(delayMillis);
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(activity, "com.dorvadex.account.Login.ui.LoginActivity");
        if (extras != null) {
            intent.putExtra(com.dorvadex.account.Login.ui.LoginActivity.EXTRA_LAUNCHER_PARAM, extras);
        }
        activity.startActivity(intent);
    }

    /**
     * Runs action once logged in (now, or after the login screen opened on the current screen); without a
     * network and no login, runs noNet instead. from (where the login was asked for) and extras go to the
     * login screen; the three texts are passed empty by the book list, the only caller, and not read.
     */
    public static void runAfterLogin(String from, Runnable action, Runnable noNet, String text1, String text2, String text3, android.os.Bundle extras) {
        if (!PluginRely.isLoginSuccess() && com.torbedor.iReader.app.DeviceInfor.getNetType(com.torbedor.iReader.app.APP.getAppContext()) == -1) {
            if (noNet != null) {
                noNet.run();
            }
            return;
        }
        android.os.Bundle bundle = extras == null ? new android.os.Bundle() : extras;
        bundle.putString("loginTriggerPosition", from);
        checkLoginWithBundle(com.torbedor.iReader.app.APP.getCurrActivity(), bundle, action, 0);
    }
}
