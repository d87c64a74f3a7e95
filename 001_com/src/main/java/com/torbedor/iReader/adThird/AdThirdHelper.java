package com.torbedor.iReader.adThird;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * Tells the ad side's analytics about the account: the login state as a user property, a login as an event; with the
 * account there, the analytics' attribution (scene 1) and the events kept while there was none go out (as the
 * registration's other copy, RegisterClient, does).
 */
public class AdThirdHelper {

    public static void updateLoginState(int state) {
        AdEventReporter.setUserProperty("login_state", state);
    }

    public static void onLogin() {
        AdEventReporter.reportEvent("login", PluginRely.getUserName());
        SensorsEventTracker.dispatchScene(SensorsEventTracker.SCENE_TYPE_1);
        SensorsEventTracker.flushPendingEvents();
    }
}
