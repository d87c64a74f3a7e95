package com.torbedor.iReader.Platform.Collection.behavior;

import android.util.ArrayMap;

import com.torbedor.iReader.plugin.PluginRely;

import java.util.Map;

/** Reports the reader's actions on the reading screen to the app's event log. */
public class BehaviorReporter {
    static final String EVENT_SCREEN_DIRECTION = "read_screen_direction_click";

    /** The reader switched the screen's direction (portrait / landscape) while reading the book. */
    public static void onScreenDirectionClick(String bookName, String readFrom, boolean isVip) {
        Map<String, String> map = new ArrayMap<>();
        map.put("book_name", bookName);
        map.put("read_from", readFrom);
        map.put("is_vip", isVip ? "1" : "0");
        PluginRely.event(EVENT_SCREEN_DIRECTION, map);
    }
}
