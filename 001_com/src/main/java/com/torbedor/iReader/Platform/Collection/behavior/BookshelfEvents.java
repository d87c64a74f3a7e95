/*
 * Builds one analytics event per call for the bookshelf, reading, permission and preference
 * screens and sends it right away; nothing is kept between calls. Most methods fill an
 * EventMapData with page type and name, the clicked resource, a block and an optional ext map.
 * They pass it to Util.clickEvent for taps or Util.showEvent for exposures. The two "WithKey"
 * methods put the same keys into a flat string map instead and send it through BEvent with true as
 * the second argument. No method depends on another having run first.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Map;

public class BookshelfEvents {


    /**
     * Reports a tap on a bookshelf resource; every argument is copied into the event unchanged, so
     * null arguments become null fields.
     */
    public static void reportBookshelfItemClick(String resType, String resId, String resName, String blockType, String blockName, String panelType) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "bookshelf";
        eventMapData.page_name = "书架页";
        eventMapData.cli_res_type = resType;
        eventMapData.cli_res_id = resId;
        eventMapData.cli_res_name = resName;
        eventMapData.block_type = blockType;
        eventMapData.block_name = blockName;
        // A null or empty panelType adds no ext map at all, so the receiver gets no "type" key
        // instead of an empty one.
        if (!TextUtils.isEmpty(panelType)) {
            ArrayMap<String, String> ext = new ArrayMap<>();
            ext.put("type", panelType);
            eventMapData.ext = ext;
        }
        Util.clickEvent(eventMapData);
    }

    /**
     * Carries the same fields as an EventMapData click, but as a raw key map sent to
     * BEvent.clickEvent with true and a null third argument; null arguments stay in the map as
     * null values under their keys.
     */
    public static void reportPageClickWithKey(String pageType, String pageName, String pageKey, String resType, String resId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", resType);
        map.put("cli_res_id", resId);
        BEvent.clickEvent(map, true, null);
    }

    /**
     * 更改封面
     */
    public static void reportChangeCoverClick(String resType, String resId) {
        // The ext "type" is "edit" whatever resource was tapped, so only cli_res_type and
        // cli_res_id tell these change-cover events apart.
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "change_cover";
        eventMapData.page_name = "更换封面";
        eventMapData.cli_res_type = resType;
        eventMapData.cli_res_id = resId;
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("type", "edit");
        eventMapData.ext = ext;
        Util.clickEvent(eventMapData);
    }

    public static void reportPermissionAgreeClick(boolean isAgree) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "Permissionrequest_Window";
        eventMapData.page_name = "用户协议弹窗";
        eventMapData.block_type = "window";
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("event", "click_Permissionrequest_Window");
        eventMapData.ext = ext;
        // The boolean picks the click type: true gives "agree" and false gives "disagree", while
        // the ext event name is the same either way.
        if (isAgree) {
            eventMapData.cli_res_type = "agree";
        } else {
            eventMapData.cli_res_type = "disagree";
        }
        Util.clickEvent(eventMapData);
    }

    public static void reportPriceReminderClick(String resType, String resId, String resName) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reduce_price";
        eventMapData.page_name = "降价提醒";
        eventMapData.cli_res_type = resType;
        eventMapData.cli_res_id = resId;
        eventMapData.cli_res_name = resName;
        Util.clickEvent(eventMapData);
    }

    /**
     * The book id goes into page_key, and resId is placed in ext under "type" rather than in
     * cli_res_id.
     */
    public static void reportKnowClick(String pageName, String bookId, String resId) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = pageName;
        eventMapData.page_key = bookId;
        eventMapData.cli_res_type = "know";
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("type", resId);
        eventMapData.ext = ext;
        Util.clickEvent(eventMapData);
    }

    /**
     * 阅读偏好点击
     *
     * @param cliResType
     * @param entry
     */
    public static void reportReadPreferClick(String cliResType, String entry) {
        // entry is stored in ext under "entry"; a null entry is still put into the map as a null
        // value.
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "read_prefer";
        eventMapData.page_name = "阅读偏好页面";
        eventMapData.cli_res_type = cliResType;
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("entry", entry);
        eventMapData.ext = ext;
        Util.clickEvent(eventMapData);
    }

    /**
     * The exposure twin of reportPageClickWithKey: it builds the same five keys and routes them to
     * BEvent.showEvent instead.
     */
    public static void reportPageShowWithKey(String pageType, String pageName, String pageKey, String resType, String resId) {
        Map<String, String> map = new ArrayMap<>();
        map.put("page_type", pageType);
        map.put("page_name", pageName);
        map.put("page_key", pageKey);
        map.put("cli_res_type", resType);
        map.put("cli_res_id", resId);
        BEvent.showEvent(map, true, null);
    }


    /**
     * 权限申请弹窗曝光
     */
    public static void reportPermissionWindowExpose() {
        // Exposure of the permission window, filed under page type "fn_tab" with cli_res_type
        // "expose". Its click counterpart, reportPermissionAgreeClick, uses a different page_type
        // and a different ext event name.
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "fn_tab";
        eventMapData.page_name = "书架";
        eventMapData.cli_res_type = "expose";
        eventMapData.block_type = "window";
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("event", "popup_Permissionrequest_Window");
        eventMapData.ext = ext;
        Util.showEvent(eventMapData);
    }

    public static void reportBookshelfExpose(String resId, String resName) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "bookshelf";
        eventMapData.page_name = "书架页";
        eventMapData.cli_res_type = "expose";
        eventMapData.cli_res_id = resId;
        eventMapData.cli_res_name = resName;
        Util.showEvent(eventMapData);
    }

    public static void reportRestReminderExpose(String pageName, String pageKey) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        // A null or empty pageName becomes "", so page_name is never null here, unlike page_key,
        // which is passed through as given.
        eventMapData.page_name = !TextUtils.isEmpty(pageName) ? pageName : "";
        eventMapData.page_key = pageKey;
        eventMapData.cli_res_type = "expose";
        // The exposed element goes in as a one-item blocks list rather than through block_type and
        // block_name; its id, type and pos are set to "" instead of being left unset.
        ExposeBlock block = new ExposeBlock();
        block.id = "";
        block.name = "休息提醒";
        block.type = "";
        block.pos = "";
        eventMapData.blocks = new ArrayList<>();
        eventMapData.blocks.add(block);
        Util.showEvent(eventMapData);
    }

    /** The phone state permission was asked (its tip shown over the book store). */
    public static void reportPhoneStateRequest() {
        // Pairs with reportPhoneStateResult: both use the same page fields and block_type. They
        // differ only in the ext event name and in going through showEvent or clickEvent.
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "fn_tab";
        eventMapData.page_name = "书城";
        eventMapData.cli_res_type = "expose";
        eventMapData.block_type = "window";
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("event", "popup_PhoneState_Window");
        eventMapData.ext = ext;
        Util.showEvent(eventMapData);
    }

    /** The user's answer to the phone state permission. */
    public static void reportPhoneStateResult(boolean granted) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "fn_tab";
        eventMapData.page_name = "书城";
        eventMapData.block_type = "window";
        eventMapData.cli_res_type = granted ? "agree" : "disagree";
        ArrayMap<String, String> ext = new ArrayMap<>();
        ext.put("event", "click_PhoneState_Window");
        eventMapData.ext = ext;
        Util.clickEvent(eventMapData);
    }

    // The phone-state permission the reading screen asks for
    public static void trackPermissionRequest() {
        // Unlike reportPhoneStateRequest, this sets no block_type and no ext; the request is sent
        // as an exposure with cli_res_type "request".
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = "电话权限申请";
        eventMapData.cli_res_type = "request";
        Util.showEvent(eventMapData);
    }

    /**
     * The answer is sent as a click on the same page as trackPermissionRequest; true gives "agree"
     * and false gives "disagree".
     */
    public static void trackPermissionResult(boolean granted) {
        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "reading";
        eventMapData.page_name = "电话权限申请";
        eventMapData.cli_res_type = granted ? "agree" : "disagree";
        Util.clickEvent(eventMapData);
    }
}
