/*
 * Reports analytics exposures and clicks for the reading screen, the bookshelf and the privacy
 * dialogs, and caches the screen size on first use. Events take one of two routes. Flat string
 * maps go through BEvent.showEvent or clickEvent, with any ext map first turned into its toString
 * text and a boolean passed as the second argument. EventMapData objects go through Util.showEvent
 * or clickEvent, with ext left as an object. The reading-toolbar clicks follow one pattern: set
 * the page and resource fields, blank the block fields with resetBlockFields, then set a station
 * constant and a user_type ext. reportPrivacyDialogEvents reads four stored values, reports what
 * they record and clears them; screenWidth and screenHeight are the only mutable static fields.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 页面曝光点击
 */

public class PageEventTracker {
    /**
     * Each station id is written into station_uid by the report method that uses it; the values
     * are passed on unchanged.
     */
    public static final String STATION_UID_TTS = "S155348906836924"; //听书按钮
    public static final String STATION_UID_HORIZONTAL = "S15534888251498"; // 横竖屏切换
    public static final String STATION_UID_AUTO_PAGE = "S155348860747293";  // 自动翻页
    public static final String STATION_UID_SLIDE_PAGE = "S155348890872545";  // 上下翻页
    public static final String STATION_UID_SHARE = "S15537776454821";  // 分享
    public static final String STATION_UID_RECOMMEND = "S155349327904153";  // 推荐书籍
    /**
     * 0 means the size has not been read yet; initScreenSize fills both fields at once.
     */
    private static int screenWidth;//屏幕宽度
    private static int screenHeight;//屏幕高度


    /**
     * The ext HashMap is sent as its toString text, "{source=continue}", not as nested JSON.
     * page_name carries the chapter id here.
     */
    public static void reportContinueReadingShow(String bookId, String chapterId) {
        ArrayMap<String, String> map = new ArrayMap<>();

        map.put("page_type", "reading");
        map.put("page_key", bookId);
        map.put("page_name", chapterId);
        map.put("cli_res_type", "show");
        map.put("station_uid", "S159652495379259");

        Map<String, Object> ext = new HashMap<>();
        ext.put("source", "continue");
        map.put("ext", ext.toString());
        BEvent.showEvent(map, true, null);
    }

    public static void reportPageClick(String pageType, String pageName, String pageKey, String restype, String resId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", restype);
        map.put("cli_res_id", resId);
        BEvent.clickEvent(map, true, null);
    }

    /**
     * The ext becomes the text "{type=list_style}" or "{type=squared_style}". False is passed to
     * BEvent here, while most other map-based calls in this class pass true.
     */
    public static void reportBookshelfClick(String resId, String resName, boolean isListStyle) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "bookshelf");
        map.put("page_name", "书架页");
        map.put("cli_res_type", "bk");
        map.put("cli_res_id", resId);
        map.put("cli_res_name", resName);
        SimpleArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("type", isListStyle ? "list_style" : "squared_style");
        map.put("ext", ext.toString());
        BEvent.clickEvent(map, false, null);
    }

    /**
     * page_key and cli_res_id are always "". A null ext leaves the "ext" key out of the map, and a
     * non-null ext is flattened with its own toString.
     */
    public static void reportBookshelfClickWithExt(String resType, String resName, Map<String, String> ext, boolean needReportImmediately) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "bookshelf");
        map.put("page_name", "书架页");
        map.put("page_key", "");
        map.put("cli_res_type", resType);
        map.put("cli_res_id", "");
        map.put("cli_res_name", resName);
        if (ext != null) {
            map.put("ext", ext.toString());
        }
        BEvent.clickEvent(map, needReportImmediately, null);
    }

    /**
     * Chain of calls: this passes false to reportBookshelfStyleClickWithExt, which builds the type
     * ext and ends in reportBookshelfClickWithExt.
     */
    public static void reportBookshelfStyleClick(String resType, String resName, boolean isListStyle) {
        reportBookshelfStyleClickWithExt(resType, resName, isListStyle, false);
    }

    public static void reportBookshelfStyleClickWithExt(String resType, String resName, boolean isListStyle, boolean needReportImmediately) {
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("type", isListStyle ? "list_style" : "squared_style");
        reportBookshelfClickWithExt(resType, resName, ext, needReportImmediately);
    }

    /**
     * 书架功能 弹窗
     *
     * @param option
     */
    public static void reportBookshelfFunctionWindowClick(String option) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "bookshelf");
        map.put("page_name", "书架页");
        map.put("page_key", "");
        map.put("cli_res_type", "button");
        map.put("block_type", "window");
        map.put("block_name", "书架功能弹窗");
        // A null or empty option leaves the "ext" key out of the map entirely.
        if (!TextUtils.isEmpty(option)) {
            SimpleArrayMap<String, String> ext = new ArrayMap<>();
            ext.put("option", option);
            map.put("ext", ext.toString());
        }
        BEvent.clickEvent(map, true, null);
    }


    /**
     * 隐私弹框相关事件上报
     */
    public static void reportPrivacyDialogEvents() {
        // Each stored value is checked separately, so one call sends up to four events: the
        // exposure and click of dialog one, then the exposure and click of dialog two.
        boolean privacyDialogOneExpose = SPHelper.getInstance().getBoolean("be_privacy_dialog_one_expose", false); // 弹框1是否曝光过
        if (privacyDialogOneExpose) {
            // 弹框1曝光
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "welcome";
            eventMapData.page_name = "欢迎页";
            eventMapData.cli_res_type = "expose";
            eventMapData.block_type = "window";
            SimpleArrayMap<String, String> ext = new ArrayMap<>();
            ext.put("event", "popup_Useragreement_Window");
            eventMapData.ext = ext;
            Util.showEvent(eventMapData);
        }

        int privacyDialogOneClick = SPHelper.getInstance().getInt("be_privacy_dialog_one_click", 0); // 0：未点击，1：点击同意，其他：点击不同意
        // The click is filed under page_type "Useragreement_Window", not the "welcome" page used
        // for the exposure; any non-zero value other than 1, such as 2, reports "disagree".
        if (privacyDialogOneClick != 0) {
            // 弹框1点击
            EventMapData eventMapData = new EventMapData();
            eventMapData.page_type = "Useragreement_Window";
            eventMapData.page_name = "用户协议弹窗";
            eventMapData.block_type = "window";
            SimpleArrayMap<String, String> ext2 = new ArrayMap<>();
            ext2.put("event", "click_Useragreement_Window");
            eventMapData.ext = ext2;
            if (privacyDialogOneClick == 1) {
                eventMapData.cli_res_type = "agree";
            } else {
                eventMapData.cli_res_type = "disagree";
            }
            Util.clickEvent(eventMapData);
        }

        boolean privacyDialogTwoExpose = SPHelper.getInstance().getBoolean("be_privacy_dialog_two_expose", false); // 弹框2是否曝光过
        if (privacyDialogTwoExpose) {
            // 弹框2曝光
            EventMapData eventMapData = new EventMapData();
            // Dialog two's exposure uses the same ext event name as dialog one; only page_name
            // tells the two apart.
            eventMapData.page_type = "welcome";
            eventMapData.page_name = "欢迎页2";
            eventMapData.cli_res_type = "expose";
            eventMapData.block_type = "window";
            SimpleArrayMap<String, String> ext3 = new ArrayMap<>();
            ext3.put("event", "popup_Useragreement_Window");
            eventMapData.ext = ext3;
            Util.showEvent(eventMapData);
        }

        int privacyDialogTwoClick = SPHelper.getInstance().getInt("be_privacy_dialog_two_click", 0); //  0：未点击，1：点击同意，其他：点击不同意
        if (privacyDialogTwoClick != 0) {
            // 弹框2 点击
            EventMapData eventMapData = new EventMapData();
            // Dialog two's click also shares page_type and event name with dialog one and differs
            // only in page_name.
            eventMapData.page_type = "Useragreement_Window";
            eventMapData.page_name = "拒绝隐私弹框";
            eventMapData.block_type = "window";
            SimpleArrayMap<String, String> ext4 = new ArrayMap<>();
            ext4.put("event", "click_Useragreement_Window");
            eventMapData.ext = ext4;
            if (privacyDialogTwoClick == 1) {
                eventMapData.cli_res_type = "agree";
            } else {
                eventMapData.cli_res_type = "disagree";
            }
            Util.clickEvent(eventMapData);
        }

        // 完成上报清空状态
        SPHelper.getInstance().setBoolean("be_privacy_dialog_one_expose", false);
        // The clearing runs after every branch and whatever was found, so each stored state is
        // reported once; a second call with nothing newly stored sends no events.
        SPHelper.getInstance().setBoolean("be_privacy_dialog_two_expose", false);
        SPHelper.getInstance().setInt("be_privacy_dialog_one_click", 0);
        SPHelper.getInstance().setInt("be_privacy_dialog_two_click", 0);
    }

    /**
     * Sets cli_res_id, the position fields and all block fields to "" rather than null. Callers
     * run it after setting page and resource names and before station_uid, so those stay
     * untouched; reportShareClick then sets cli_res_id back to null.
     */
    private static void resetBlockFields(EventMapData eventMapData) {
        eventMapData.cli_res_id = "";
        eventMapData.cli_res_pos = "";
        eventMapData.block_type = "";
        eventMapData.block_name = "";
        eventMapData.block_id = "";
        eventMapData.block_pos = "";
    }


    /**
     * The size is read on first use only. If the device reports 0, the lookup repeats on every
     * call, and either getter fills both fields.
     */
    public static int getScreenHeight() {
        if (screenHeight == 0) {
            initScreenSize();
        }
        return screenHeight;
    }

    public static int getScreenWidth() {
        if (screenWidth == 0) {
            initScreenSize();
        }
        return screenWidth;
    }

    private static void initScreenSize() {
        screenWidth = DeviceInfor.getRealScreenWidth(APP.getAppContext());
        screenHeight = DeviceInfor.getRealScreenHeight(APP.getAppContext());
    }

    /**
     * 自动翻页
     *
     * @param pageName
     * @param pageKey
     * @param isVip
     */
    public static void reportAutoPageClick(String pageName, String pageKey, boolean isVip) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = "auto_page";
        eventMapData.cli_res_name = "自动翻页";
        // Runs after cli_res_name is set; it does not touch page fields, cli_res_name or
        // station_uid, so they survive.
        resetBlockFields(eventMapData);
        eventMapData.station_uid = STATION_UID_AUTO_PAGE;
        Map<String, Object> ext = new HashMap<>();
        // isVip true gives "vip0", otherwise "non_vip". Here ext is a HashMap object handed to
        // Util as is, not a string.
        ext.put("user_type", isVip ? "vip0" : "non_vip");
        eventMapData.ext = ext;
        Util.clickEvent(eventMapData);
    }


    /**
     * blocks gets a one-item list only when exposeBlock is non-null; otherwise the field keeps
     * whatever EventMapData starts with.
     */
    public static void reportClickWithBlock(String pageType, String pageName, String pageKey,
                                            String cliResType, String cliResName, String blockType,
                                            String blockName, ExposeBlock exposeBlock) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = pageType;
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = cliResType;
        eventMapData.cli_res_name = cliResName;
        eventMapData.block_type = blockType;
        eventMapData.block_name = blockName;
        if (exposeBlock != null) {
            eventMapData.blocks = new ArrayList<>();
            eventMapData.blocks.add(exposeBlock);
        }
        Util.clickEvent(eventMapData);
    }

    /**
     * Same as reportClickWithBlock plus ext, which is set only when non-null, so a null ext leaves
     * the field as it was.
     */
    public static void reportClickWithBlockExt(String pageType, String pageName, String pageKey,
                                               String cliResType, String cliResName, String blockType,
                                               String blockName, ExposeBlock exposeBlock, Object ext) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = pageType;
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = cliResType;
        eventMapData.cli_res_name = cliResName;
        eventMapData.block_type = blockType;
        eventMapData.block_name = blockName;
        if (exposeBlock != null) {
            eventMapData.blocks = new ArrayList<>();
            eventMapData.blocks.add(exposeBlock);
        }
        if (ext != null) {
            eventMapData.ext = ext;
        }
        Util.clickEvent(eventMapData);
    }

    /**
     * 横竖屏切换点击事件
     *
     * @param pageName
     * @param pageKey
     * @param isVip
     */
    public static void reportHorizontalScreenClick(String pageName, String pageKey, boolean isVip) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = "Horizontal_screen";
        eventMapData.cli_res_name = "横竖屏切换";
        resetBlockFields(eventMapData);
        eventMapData.station_uid = STATION_UID_HORIZONTAL;
        Map<String, Object> ext = new HashMap<>();
        ext.put("user_type", isVip ? "vip0" : "non_vip");
        eventMapData.ext = ext;
        Util.clickEvent(eventMapData);
    }

    /**
     * 上下翻页点击事件
     *
     * @param pageName
     * @param pageKey
     * @param isVip
     * @param hasBanner
     */
    public static void reportSlidePageClick(String pageName, String pageKey, boolean isVip, boolean hasBanner) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = "slide_page";
        eventMapData.cli_res_name = "上下翻页";
        resetBlockFields(eventMapData);
        eventMapData.station_uid = STATION_UID_SLIDE_PAGE;
        Map<String, Object> ext = new HashMap<>();
        ext.put("user_type", isVip ? "vip0" : "non_vip");
        // banner_status is sent as the text "1" or "0", not as a boolean.
        ext.put("banner_status", hasBanner ? "1" : "0");
        eventMapData.ext = ext;
        Util.clickEvent(eventMapData);
    }


    /**
     * 听书点击事件
     *
     * @param pageName
     * @param pageKey
     * @param isVip
     */
    public static void reportTtsClick(String pageName, String pageKey, boolean isVip) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = "tts";
        eventMapData.cli_res_name = "语音助手";
        resetBlockFields(eventMapData);
        eventMapData.station_uid = STATION_UID_TTS;
        Map<String, Object> ext = new HashMap<>();
        ext.put("user_type", isVip ? "vip0" : "non_vip");
        eventMapData.ext = ext;
        Util.clickEvent(eventMapData);
    }

    /**
     * 分享点击事件
     *
     * @param pageName
     * @param bookId
     */
    public static void reportShareClick(String pageName, String bookId) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_key = bookId;
        eventMapData.page_name = pageName;
        eventMapData.cli_res_type = "share";
        eventMapData.cli_res_name = "分享";
        resetBlockFields(eventMapData);
        // This must come after resetBlockFields, which would otherwise leave cli_res_id as ""; the
        // share event sends a null id instead.
        eventMapData.cli_res_id = null;
        eventMapData.station_uid = STATION_UID_SHARE;
        Util.clickEvent(eventMapData);
    }

    /**
     * A minimal exposure: only page type, book id and "show", with no page_name or ext.
     */
    public static void reportReadingShow(String bookId) {
        EventMapData map = new EventMapData();
        map.page_type = "reading";
        map.page_key = bookId;
        map.cli_res_type = "show";
        Util.showEvent(map);
    }

    /**
     * 推荐书籍点击事件
     */
    public static void reportRecommendBookClick(String bookName, int bookId) {
        // Sets the position and block id fields to "" by hand instead of calling resetBlockFields,
        // because block_type and block_name carry values here and that call would blank them.
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "bookshelf";
        eventMapData.page_name = "书架";
        eventMapData.cli_res_type = "bk";
        eventMapData.cli_res_name = bookName;
        eventMapData.cli_res_id = String.valueOf(bookId);
        eventMapData.block_type = "sec";
        eventMapData.block_name = "推荐书籍";
        eventMapData.cli_res_pos = "";
        eventMapData.block_pos = "";
        eventMapData.block_id = "";
        eventMapData.station_uid = STATION_UID_RECOMMEND;
        Util.clickEvent(eventMapData);
    }

    /**
     * Bookshelf exposure sent through BEvent with false; it carries the same style text ext as
     * reportBookshelfClick.
     */
    public static void reportBookshelfShow(boolean isListStyle) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page_type", "bookshelf");
        map.put("page_name", "书架页");
        map.put("cli_res_type", "show");
        SimpleArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("type", isListStyle ? "list_style" : "squared_style");
        map.put("ext", ext.toString());
        BEvent.showEvent(map, false, null);
    }

    /**
     * Sends the same five keys the same way as BookshelfEvents.reportPageShowWithKey, to
     * BEvent.showEvent with true.
     */
    public static void reportPageShow(String pageType, String pageName, String pageKey, String resType, String resId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", resType);
        map.put("cli_res_id", resId);
        BEvent.showEvent(map, true, null);
    }

    public static void reportSettingsWindowExpose(String pageName, String pageKey, String pageParam) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = "expose";
        // The settings window is described as a one-item blocks list with type "window"; pageParam
        // goes into ext under "page" even when null.
        ExposeBlock exposeBlock = new ExposeBlock();
        exposeBlock.id = "";
        exposeBlock.name = "设置弹窗";
        exposeBlock.type = "window";
        exposeBlock.pos = "";
        eventMapData.blocks = new ArrayList<>();
        eventMapData.blocks.add(exposeBlock);
        SimpleArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("page", pageParam);
        eventMapData.ext = ext;
        Util.showEvent(eventMapData);
    }

    /** The reader switched scroll (up-down) paging on or off in the menu; hasAccess tells whether the book may be read. */
    public static void trackScrollPageClick(String bookName, String bookId, boolean hasAccess, boolean selected) {
        // Sent as a flat map: selected becomes "on" or "off" in cli_res_name, and hasAccess
        // becomes "true" or "false" under read_access. It shares STATION_UID_SLIDE_PAGE with
        // reportSlidePageClick.
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", "reading");
        map.put("page_name", bookName);
        map.put("page_key", bookId);
        map.put("cli_res_type", "slide_page");
        map.put("station_uid", STATION_UID_SLIDE_PAGE);
        map.put("cli_res_name", selected ? "on" : "off");
        map.put("read_access", String.valueOf(hasAccess));
        BEvent.clickEvent(map, true, null);
    }
}
