package com.torbedor.iReader.read.util;

import com.torbedor.iReader.adThird.AdEventReporter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the reader's taps and swipes on the page (waking the menu, turning, cancelling a turn)
 * with the screen orientation, the points touched and where the book was opened from.
 */
public class BookBrowserEventReporter {

    private static final BookBrowserEventReporter INSTANCE = new BookBrowserEventReporter();

    private String readSource;

    public static BookBrowserEventReporter getInstance() {
        return INSTANCE;
    }

    /** A book is opened from this source; the events after it carry it. */
    public void init(String readSource) {
        this.readSource = readSource;
    }

    public static String formatPoint(int x, int y) {
        return x + "," + y;
    }

    public void reportClick(String screen, String action, String point) {
        JSONObject js = base(screen, action);
        put(js, "point", point);
        AdEventReporter.trackEvent("read_page_click", js);
    }

    public void reportSwipe(String screen, String action, String from, String to) {
        JSONObject js = base(screen, action);
        put(js, "start_point", from);
        put(js, "end_point", to);
        AdEventReporter.trackEvent("read_page_swipe", js);
    }

    private JSONObject base(String screen, String action) {
        JSONObject js = new JSONObject();
        put(js, "screen", screen);
        put(js, "action", action);
        put(js, "read_source", readSource);
        return js;
    }

    private static void put(JSONObject js, String key, String value) {
        try {
            js.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
