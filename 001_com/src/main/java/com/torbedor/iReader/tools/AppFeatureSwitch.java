package com.torbedor.iReader.tools;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The switch of the app's reward features on the reading screen (the speed-coin animation on
 * opening a book): on until the server config or the user turns it off.
 */
public class AppFeatureSwitch {
    static final String SP_KEY = "app_feature_switch";

    public static boolean isEnabled() {
        return SPHelper.getInstance().getBoolean(SP_KEY, true);
    }

    public static void setEnabled(boolean enabled) {
        SPHelper.getInstance().setBoolean(SP_KEY, enabled);
    }
}
