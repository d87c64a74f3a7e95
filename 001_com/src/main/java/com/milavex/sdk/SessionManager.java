package com.milavex.sdk;

import com.milavex.sdk.base.models.MilavexAdUnit;

import java.util.Map;

/**
 * The tracking session of an ad on screen: its events (show, click, the video's quarters) go out as "action."
 * events of the ad, from start to end.
 */
public class SessionManager {
    protected long startTime;

    public void start(MilavexAdUnit adUnit) {
        startTime = System.currentTimeMillis();
    }

    public void trackEvent(MilavexAdUnit adUnit, String event) {
        EventTracker.track(adUnit.getUuid(), "action." + event);
    }

    public void trackEventWithParams(MilavexAdUnit adUnit, String event, Map<String, Object> params) {
        EventTracker.track(adUnit.getUuid(), params, "action." + event);
    }

    public void end(MilavexAdUnit adUnit) {
        startTime = 0;
    }
}
