package com.torbedor.iReader.tools;

import config.AppPrivacyConfig;

/** The ad-free ("video free") state a reward video gives. */
public class VideoFreeHelper {
    public static boolean isEnabled() {
        return AppPrivacyConfig.getInstance().isVideoFreeUnlocked();
    }
}
