package com.vellelor.iReader.ui.activity;

import com.torbedor.iReader.plugin.PluginRely;

/**
 * The user's privacy consent, as the app's parts check it before collecting device info, going
 * online with third-party services or asking for the phone state. Nothing is allowed before the
 * user agrees to the privacy policy (recorded by PluginRely).
 */
public class ActivityConfigHelper {
    public static boolean isPrivacyAgreed() {
        return PluginRely.isAllowPrivacyAndAgreement();
    }

    public static boolean isPrivacyAccepted() {
        return isPrivacyAgreed();
    }

    public static boolean canCollectDeviceInfo() {
        return isPrivacyAgreed();
    }

    public static boolean isNetworkAllowed() {
        return isPrivacyAgreed();
    }

    public static boolean canRequestPhoneState() {
        return isPrivacyAgreed();
    }

    public static boolean isRequestEnabled() {
        return isPrivacyAgreed();
    }
}
