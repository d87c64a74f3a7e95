package com.torbedor.iReader.read.util;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

/**
 * Click events of the reader's menus: an action on the book (directory, setting, ideas, shelf),
 * an interaction at a station, and starting to listen.
 */
public class ReadEventReporter {

    public static void reportAction(String bookId, String action) {
        Util.clickEvent(reading(bookId, action));
    }

    public static void reportInteract(String stationUid, String bookId, String action) {
        EventMapData data = reading(bookId, action);
        data.station_uid = stationUid;
        Util.clickEvent(data);
    }

    public static void reportListen(String bookId, String type, boolean privacyAgreed) {
        EventMapData data = reading(bookId, "listen");
        data.cli_res_name = type;
        data.block_type = privacyAgreed ? "privacy_agreed" : "privacy_not_agreed";
        Util.clickEvent(data);
    }

    private static EventMapData reading(String bookId, String action) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = bookId;
        data.cli_res_type = action;
        return data;
    }
}
