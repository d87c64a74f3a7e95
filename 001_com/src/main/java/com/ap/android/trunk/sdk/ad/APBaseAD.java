package com.ap.android.trunk.sdk.ad;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the ad types (splash, banner, native, reward video). So far it holds what the ad
 * event reporter and the debug receiver use.
 */
public abstract class APBaseAD {

    /**
     * Set through the debug ADReceiver: ad type to the ad platforms it may use while testing.
     */
    public static final Map<String, List<String>> debugPlatformSettings = new HashMap<>();

    /**
     * The ad events reported per platform; getName() is the value sent.
     */
    public enum ADEvent {
        AD_EVENT_REQUEST("request"),
        AD_EVENT_RENDER("render"),
        AD_EVENT_IMPRESSION("impression"),
        AD_EVENT_CLICK("click"),
        AD_EVENT_CLICK_CLICK("click_click"),
        AD_EVENT_VIDEO_START("video_start"),
        AD_EVENT_VIDEO_COMPLETE("video_complete");

        private final String name;

        ADEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
