package com.torbedor.iReader.tools;

import config.AppPrivacyConfig;

/** The ad-free ("video free") state a reward video gives. */
public class VideoFreeHelper {
    public static boolean isEnabled() {
        return AppPrivacyConfig.getInstance().isVideoFreeUnlocked();
    }

    /** The text of the reward-video entrance at the position, as the ad side configured it ("" when none). */
    public String getEntranceText(String position, String tacticsPos) {
        String text = com.torbedor.iReader.ad.video.VideoAdBridge.getTextString(position, tacticsPos, 0);
        return text == null ? "" : text;
    }
}
