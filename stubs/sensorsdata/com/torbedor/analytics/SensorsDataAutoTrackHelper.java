/*
 * Stand-in for the analytics service's auto-track helper (the service is outside this project).
 * The code calls it after each click, list tap, menu item, fragment change and web page load; the stand-in
 * sends nothing anywhere and only writes the event to the log.
 */
package com.torbedor.analytics;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public final class SensorsDataAutoTrackHelper {

    private static final String TAG = "SensorsData";

    private SensorsDataAutoTrackHelper() {
    }

    /** A custom event with its properties (MineRely.sensorsTrack). */
    public static void trackEvent(String event, Object properties) {
        Log.d(TAG, event + " " + properties);
    }

    private static void track(String event, Object target) {
        Log.d(TAG, event + " " + (target == null ? "null" : target.getClass().getName()));
    }

    public static void trackViewOnClick(View view) {
        track("$AppClick", view);
    }

    public static void trackListView(AdapterView<?> parent, View view, int position) {
        track("$AppClick#" + position, parent);
    }

    public static void trackMenuItem(Object host, MenuItem item) {
        track("$AppClick menu " + (item == null ? -1 : item.getItemId()), host);
    }

    public static void trackFragmentResume(Object fragment) {
        track("$AppViewScreen", fragment);
    }

    public static void trackOnHiddenChanged(Object fragment, boolean hidden) {
        track("$AppViewScreen hidden=" + hidden, fragment);
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        track("$AppViewScreen visible=" + isVisibleToUser, fragment);
    }

    public static void onFragmentViewCreated(Object fragment, View view, Bundle savedInstanceState) {
        track("$FragmentViewCreated", fragment);
    }

    public static void loadUrl2(View webView, String url) {
        track("$WebLoad " + url, webView);
    }

    public static void loadDataWithBaseURL2(View webView, String baseUrl, String data, String mimeType,
                                            String encoding, String historyUrl) {
        track("$WebLoad " + baseUrl, webView);
    }
}
