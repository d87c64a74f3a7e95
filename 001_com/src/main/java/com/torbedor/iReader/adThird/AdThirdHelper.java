package com.torbedor.iReader.adThird;

import com.torbedor.iReader.plugin.PluginRely;

/** Tells the ad side's analytics about the account: the login state as a user property, a login as an event. */
public class AdThirdHelper {

    public static void updateLoginState(int state) {
        AdEventReporter.setUserProperty("login_state", state);
    }

    public static void onLogin() {
        AdEventReporter.reportEvent("login", PluginRely.getUserName());
    }
}
