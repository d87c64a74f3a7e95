package com.vellelor.iReader.ui.activity;

import com.torbedor.iReader.DB.SPHelper;

/**
 * The user's privacy consent, as the app's parts check it before collecting device info, going
 * online with third-party services or asking for the phone state. Nothing is allowed before the
 * user agrees to the privacy policy.
 */
public class ActivityConfigHelper {
    public static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    public static boolean isPrivacyAgreed() {
        return SPHelper.getInstance().getBoolean(KEY_PRIVACY_AGREED, false);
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
