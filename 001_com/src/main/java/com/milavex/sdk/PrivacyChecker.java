package com.milavex.sdk;

/**
 * Whether the host lets the SDK collect personal information; requests wait while it does not.
 */
public class PrivacyChecker {
    private static volatile boolean consent;

    public static void setPrivacyConsent(boolean consent) {
        PrivacyChecker.consent = consent;
        // The config load held back before the consent starts now (retries are off).
        if (consent && ConfigManager.waitingForConsent) {
            ConfigManager.waitingForConsent = false;
            ConfigManager.getInstance().startLoading();
        }
    }

    public static boolean hasPrivacyConsent() {
        return consent;
    }
}
