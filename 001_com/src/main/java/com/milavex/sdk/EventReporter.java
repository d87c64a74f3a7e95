package com.milavex.sdk;

import com.milavex.sdk.base.models.MilavexAdUnit;

/**
 * Reports an event of an ad (the landing page shown or closed) as the ad's "action." event.
 */
public class EventReporter {

    public static void report(String event, String extra, MilavexAdUnit adUnit) {
        java.util.Map<String, Object> params = new java.util.HashMap<>();
        params.put("extra", extra);
        EventTracker.track(adUnit != null ? adUnit.getUuid() : "", params, "action." + event);
    }
}
