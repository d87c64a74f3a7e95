// Stand-in for the analytics SDK's screen tracking interface (a screen names its own page view).
package com.torbedor.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/** A screen that gives the analytics SDK its own address and page view properties. */
public interface ScreenAutoTracker {

    String getScreenUrl();

    JSONObject getTrackProperties() throws JSONException;
}
