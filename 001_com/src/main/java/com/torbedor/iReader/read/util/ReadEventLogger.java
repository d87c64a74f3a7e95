/*
 * Builds analytics events for the reader's note drawer, reading drawer and reading settings
 * screens. It sends them through Util.clickEvent for taps or Util.showEvent for exposures. Each
 * call fills a fresh EventMapData: page_type names the screen, page_key holds the book key and
 * cli_res_type holds the tapped item or "expose". Some calls also set cli_res_name or an ext map
 * carrying a privilege flag ("1" or "0") or an entry source. The shorter methods only pick fixed
 * values and delegate to fuller ones; nothing is kept between calls.
 */
package com.torbedor.iReader.read.util;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

/**
 * 阅读 TACT 埋点统一管理
 */
public class ReadEventLogger {
    /**
     * 笔记抽屉页面 - 曝光 TACT
     */
    private static final String STATION_NOTE_CLICK = "19-201-302-401-501-e";
    public static final String STATION_NOTE_DIRECTORY = "19-202-300-401-501-e";
    public static final String STATION_NOTE_CACHE = "19-202-300-400-501-e";
    public static final String STATION_READING_CLICK = "19-202-300-401-502-e";
    /**
     * 阅读设置页面 - 曝光 TACT
     */
    private static final String STATION_SETTING_CLICK = "19-202-301-401-501-s";

    /**
     * 阅读-笔记抽屉 - 点击事件
     */
    public static void logNoteClick(String bookKey, String tabName) {
        // Note-drawer clicks set no station_uid or ext; the tab name goes into cli_res_type.
        EventMapData data = new EventMapData();
        data.page_type = "read_note";
        data.page_key = bookKey;
        data.cli_res_type = tabName;
        Util.clickEvent(data);
    }

    public static void logNoteTabClick(String bookKey, int tabIndex) {
        // Maps the tab position to its event name; only indexes 0 and 1 are known, and any other
        // index sends nothing.
        if (tabIndex == 0) {
            logNoteClick(bookKey, "directory");
        } else if (tabIndex == 1) {
            logNoteClick(bookKey, "idea");
        }
    }

    public static void logNoteCacheClick(String bookKey, boolean isVip) {
        // Sends the same note-drawer click with a fixed "cache" item plus the privilege flag in
        // ext.
        EventMapData data = new EventMapData();
        data.page_type = "read_note";
        data.page_key = bookKey;
        data.cli_res_type = "cache";
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("privilege", isVip ? "1" : "0");
        data.ext = ext;
        Util.clickEvent(data);
    }

    /**
     * 阅读-阅读抽屉 - 点击事件
     */
    public static void logReadingClick(String bookKey, String tabName) {
        // Passes an empty menu name so plain tab clicks take the item-click path with cli_res_name
        // set to "".
        logReadingItemClick(bookKey, tabName, "");
    }

    public static void logReadingItemClick(String bookKey, String tabName, String menuName) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = bookKey;
        data.cli_res_type = tabName;
        data.cli_res_name = menuName;
        Util.clickEvent(data);
    }

    public static void logReadingPrivilegeClick(String bookKey, String tabName, String menuName, boolean isVip) {
        // Works like logReadingItemClick but adds the privilege flag; a fresh ext map is made per
        // event.
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_key = bookKey;
        data.cli_res_type = tabName;
        data.cli_res_name = menuName;
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("privilege", isVip ? "1" : "0");
        data.ext = ext;
        Util.clickEvent(data);
    }

    public static void logReadingPrivilegeDefault(String bookNameMd5, String menuName, boolean isAuto) {
        // The arguments shift here: menuName goes in as the tab name (cli_res_type), cli_res_name
        // is empty, and isAuto becomes the privilege flag.
        logReadingPrivilegeClick(bookNameMd5, menuName, "", isAuto);
    }

    /**
     * 阅读-阅读设置 - 点击事件
     */
    public static void logSettingClick(String bookKey, String tabName) {
        EventMapData data = new EventMapData();
        data.page_type = "setting_reading";
        // TextUtils.isEmpty covers both null and "", so a missing book key is sent as "".
        data.page_key = TextUtils.isEmpty(bookKey) ? "" : bookKey;
        data.cli_res_type = tabName;
        Util.clickEvent(data);
    }

    /**
     * 阅读-笔记抽屉 - 页面曝光
     */
    public static void logNoteExpose(String bookNameMd5, int position) {
        // Exposures go through showEvent and carry the fixed note-drawer station id with "expose"
        // as the item.
        EventMapData data = new EventMapData();
        data.page_type = "read_note";
        data.page_key = bookNameMd5;
        data.cli_res_type = "expose";
        data.station_uid = STATION_NOTE_CLICK;
        Util.showEvent(data);
    }

    /**
     * 阅读-阅读抽屉 - 页面曝光
     */
    public static void logReadingExpose(String uid, String bookNameMd5, String blockType) {
        EventMapData data = new EventMapData();
        // Unlike the note exposure, the station id here comes from the caller.
        data.station_uid = uid;
        data.page_type = "reading";
        data.page_key = bookNameMd5;
        data.cli_res_type = "expose";
        data.block_type = blockType;
        Util.showEvent(data);
    }

    /**
     * 阅读-阅读设置 - 页面曝光
     */
    public static void logSettingExpose(String bookNameMd5, boolean isFromRead) {
        // page_key is passed as given, without the empty-string substitution the settings click
        // methods apply, and no cli_res_type is set. ext records whether the page was opened from
        // the reading page or from "my_page".
        EventMapData data = new EventMapData();
        data.page_type = "setting_reading";
        data.page_key = bookNameMd5;
        data.station_uid = STATION_SETTING_CLICK;
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("from", isFromRead ? "reading_page" : "my_page");
        data.ext = ext;
        Util.showEvent(data);
    }

    /**
     * 阅读-阅读设置 - 设置项点击: the setting (settingName) and the value chosen.
     */
    public static void logSetting(String bookKey, String settingName, String value) {
        // Handles the book key the same way as logSettingClick, turning null into "".
        EventMapData data = new EventMapData();
        data.page_type = "setting_reading";
        data.page_key = TextUtils.isEmpty(bookKey) ? "" : bookKey;
        data.cli_res_type = settingName;
        data.cli_res_name = value;
        Util.clickEvent(data);
    }

    /** As logSetting, with whether the book may be read (the privilege flag). */
    public static void logSettingWithAccess(String bookKey, String settingName, String value, boolean hasAccess) {
        // privilege is "1" when hasAccess is true and "0" otherwise.
        EventMapData data = new EventMapData();
        data.page_type = "setting_reading";
        data.page_key = TextUtils.isEmpty(bookKey) ? "" : bookKey;
        data.cli_res_type = settingName;
        data.cli_res_name = value;
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("privilege", hasAccess ? "1" : "0");
        data.ext = ext;
        Util.clickEvent(data);
    }

    /** The reader switched day/night mode ("day" or "night"). */
    public static void logDayNight(String bookKey, String mode) {
        // Logged as a reading-drawer item with the fixed tab "day_night", so it shares that
        // page_type rather than the settings one.
        logReadingItemClick(bookKey, "day_night", mode);
    }
}
