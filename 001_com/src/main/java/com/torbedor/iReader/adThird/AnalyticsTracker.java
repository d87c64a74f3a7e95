package com.torbedor.iReader.adThird;

import com.torbedor.analytics.SensorsDataAutoTrackHelper;

import org.json.JSONObject;

/**
 * Events and user properties for the analytics service.
 */
public class AnalyticsTracker {

    /** User properties (e.g. how many books the shelf holds) set on the user's profile. */
    public static void reportUserProperties(JSONObject properties) {
        SensorsDataAutoTrackHelper.trackEvent("$profile_set", properties);
    }

    /** A custom event (e.g. an item shown or clicked) with its properties. */
    public static void trackEvent(String event, JSONObject properties) {
        SensorsDataAutoTrackHelper.trackEvent(event, properties);
    }
}
