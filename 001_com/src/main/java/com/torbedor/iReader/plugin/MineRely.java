package com.torbedor.iReader.plugin;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.IAccountChangeCallback;

import org.json.JSONObject;

/**
 * What the "me" part offers the rest of the app: the analytics service's custom events, and account changes.
 */
public class MineRely {
    /** A custom event of the analytics service. */
    public static void sensorsTrack(String event, JSONObject properties) {
        SensorsDataAutoTrackHelper.trackEvent(event, properties);
    }

    public static boolean isAllowPrivacyAndAgreement() {
        return PluginRely.isAllowPrivacyAndAgreement();
    }

    public static void addGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        Account.getInstance().addAccountChangeCallback(callback);
    }

    public static void removeGlobalAccountChangeCallback(IAccountChangeCallback callback) {
        Account.getInstance().removeAccountChangeCallback(callback);
    }

    /** How long the user read today (the reading time recorded today). */
    public static int getTodayReadDepth() {
        return com.torbedor.iReader.tools.Util.getTodayReadingTime();
    }
}
