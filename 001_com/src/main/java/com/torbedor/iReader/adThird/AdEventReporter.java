package com.torbedor.iReader.adThird;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 埋点上报：阅读页、书城、解锁、投放任务等事件连同属性交给神策（MineRely.sensorsTrack）。
 * 空字符串和 null 的属性不上报；JSON 出错时事件丢弃并记日志。
 */
public class AdEventReporter {

    /** 调用方已组好属性的事件；属性为 null 时上报空属性 */
    public static void reportEvent(String event, JSONObject properties) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        MineRely.sensorsTrack(event, properties == null ? new JSONObject() : properties);
    }

    public static void report(String event, JSONObject properties) {
        reportEvent(event, properties);
    }

    public static void track(String event, JSONObject properties) {
        reportEvent(event, properties);
    }

    public static void trackEvent(String event, JSONObject properties) {
        reportEvent(event, properties);
    }

    /** 只带一个取值的事件（翻页方式、阅读背景等） */
    public static void reportEvent(String event, String content) {
        reportEvent(event, props("content", content));
    }

    /** 事件名、书籍、页面类型 */
    public static void reportBookEvent(String event, String bookId, String bookType) {
        reportEvent(event, props("book_id", bookId, "book_type", bookType));
    }

    /** 投放任务事件：场景、结果、失败原因、书籍，外加调用方的属性 */
    public static void reportTaskEvent(String event, int scene, String status, String msg, String bookId, Map params) {
        JSONObject property = props("task_status", status, "err_msg", msg, "book_id", bookId, "tracking_type", "toufang");
        try {
            property.put("scene_type", scene);
            if (params != null) {
                for (Object entry : params.entrySet()) {
                    Map.Entry e = (Map.Entry) entry;
                    property.put(String.valueOf(e.getKey()), e.getValue());
                }
            }
        } catch (JSONException e) {
            LOG.e(e);
            return;
        }
        reportEvent(event, property);
    }

    public static void reportEvent(String event, int scene, String status, String msg, String bookId, Map params) {
        reportTaskEvent(event, scene, status, msg, bookId, params);
    }

    /** 开书结果：类型码、场景、结果、说明、书籍、章节（-1 为未知） */
    public static void reportEvent(int code, int scene, String status, String msg, String bookId, int chapter) {
        reportEvent("open_book", props("status", status, "err_msg", msg, "book_id", bookId, "code", code,
                "scene_type", scene, "chapter_id", chapter));
    }

    public static void reportError(int code, int scene, String status, String msg, String bookId, int chapter) {
        reportEvent(code, scene, status, msg, bookId, chapter);
    }

    public static void reportOpenFailure(int code, int scene, String status, String msg, String bookId, int chapter) {
        reportEvent(code, scene, status, msg, bookId, chapter);
    }

    public static void reportOpenSuccess(int code, int scene, String status, String msg, String bookId, int chapter) {
        reportEvent(code, scene, status, msg, bookId, chapter);
    }

    /** 阅读器里的操作：书籍、类型、操作区、按钮 */
    public static void report(String bookId, String bookType, String position, String button) {
        reportEvent("click_read_content", props("book_id", bookId, "book_type", bookType, "position", position, "button", button));
    }

    public static void reportOperation(String bookId, String bookType, String position, String button) {
        report(bookId, bookType, position, button);
    }

    public static void reportReadAction(String bookId, String bookType, String position, String button) {
        report(bookId, bookType, position, button);
    }

    public static void reportReadEvent(String bookId, String bookType, String position, String button) {
        report(bookId, bookType, position, button);
    }

    public static void reportClick(String bookId, String bookType, String position, String button) {
        report(bookId, bookType, position, button);
    }

    /** 阅读页曝光 */
    public static void reportPageEvent(String bookId, String bookType, String position, String content) {
        reportEvent("enter_Page", props("book_id", bookId, "book_type", bookType, "position", position, "content", content));
    }

    /** 阅读页设置里的操作（亮度、护眼）：书籍、章节、按钮 */
    public static void reportReadEvent(int bookId, int chapterIndex, String button) {
        reportEvent("click_read_content", props("book_id", String.valueOf(bookId), "book_type", "book", "button", button,
                "chapters_id", chapterIndex));
    }

    /** 底部菜单：书籍、章节名、按钮 */
    public static void reportBottomMenu(String bookId, String chapterName, String button) {
        reportEvent("click_read_content", props("book_id", bookId, "book_type", "book", "chapters_name", chapterName,
                "position", "底部菜单", "button", button));
    }

    /** 弹窗里的点击：页面、弹窗、按钮 */
    public static void reportClick(String page, String window, String button) {
        reportEvent("click_Window", props("page", page, "window_name", window, "button", button));
    }

    /** 弹窗曝光：页面、弹窗 */
    public static void reportShow(String page, String window) {
        reportEvent("popup_Window", props("page", page, "window_name", window));
    }

    /** 页面曝光：页面类型、页面 */
    public static void reportPageShow(String pageType, String page) {
        reportEvent("enter_Page", props("page_type", pageType, "page", page));
    }

    /** 广告曝光：页面类型、广告位 */
    public static void reportAdExposure(String pageType, String position) {
        reportEvent("get_ad", props("page_type", pageType, "position", position));
    }

    /** 书城内容曝光：页面、资源位、内容 */
    public static void reportExpose(String page, String resourceId, String contentId) {
        reportEvent("get_Item", props("page", page, "resource_id", resourceId, "content_id", contentId));
    }

    /** 页面上的某一项：事件、页面、页面类型、按钮、位置 */
    public static void trackItem(String event, String page, String pageType, String button, String position) {
        reportEvent(event, props("page", page, "page_type", pageType, "button", button, "position", position));
    }

    public static void reportItemClick(String event, String page, String pageType, String button, String position) {
        trackItem(event, page, pageType, button, position);
    }

    public static void reportListenShow() {
        trackItem("get_Item", "阅读页", "阅读页", "听书", null);
    }

    public static void reportListenClick() {
        trackItem("click_Item", "阅读页", "阅读页", "听书", null);
    }

    public static void trackReadMenuExposure() {
        trackItem("get_Item", "阅读页", "阅读页", null, "阅读页菜单");
    }

    /** 听书悬浮窗关闭 */
    public static void reportFloatClose() {
        trackItem("click_Item", null, null, "关闭", "听书悬浮窗");
    }

    /** 阅读引导消失 */
    public static void reportGuideDismiss() {
        trackItem("click_Window", "阅读页", "阅读页", "关闭", "阅读引导");
    }

    /** 加入书架：书籍、是否加入、入口 */
    public static void reportAddShelf(Object bookId, boolean added, String position) {
        reportShelf("add_bookshelf", bookId, added, position);
    }

    /** 未加入书架退出阅读 */
    public static void reportReadExit(Object bookId, boolean added, String position) {
        reportShelf("quit_reading_shelf", bookId, added, position);
    }

    private static void reportShelf(String event, Object bookId, boolean added, String position) {
        reportEvent(event, props("book_id", bookId == null ? null : String.valueOf(bookId), "position", position,
                "added_to_bookstore", added));
    }

    /** 阅读页推荐书：事件、当前书、推荐书、任务名 */
    public static void reportRecommendEvent(String event, String bookId, String recommendId, String taskName) {
        reportEvent(event, props("book_id", bookId, "recommend_book_id", recommendId, "task_name", taskName));
    }

    public static void reportRecommendExposure(int chapterId, String bookId, String recommendId) {
        reportEvent("reading_exposure_book", props("book_id", bookId, "recommend_book_id", recommendId, "chapters_id", chapterId));
    }

    /** 章节解锁：方式、书籍、章节、付费/订单状态、说明 */
    public static void reportUnlock(String unlockType, String bookId, int chapter, int state, String msg) {
        reportEvent("chapter_unlock", props("unlock_type", unlockType, "book_id", bookId, "content", msg,
                "chapters_id", chapter, "order_state", state));
    }

    public static void reportUnlockEvent(String unlockType, String bookId, int chapter, int feeType, String msg) {
        reportUnlock(unlockType, bookId, chapter, feeType, msg);
    }

    /** 看视频解锁：方式、书籍、广告位、章节、说明 */
    public static void reportVideoUnlock(String unlockType, String bookId, int adCode, int chapter, String msg) {
        reportEvent("chapter_unlock", props("unlock_type", unlockType, "book_id", bookId, "content", msg,
                "ad_code", adCode, "chapters_id", chapter));
    }

    /** 订单失效：页面、书籍、章节、状态、说明 */
    public static void report(String page, String bookId, int chapter, int state, String msg) {
        reportEvent("read_order", props("page", page, "book_id", bookId, "content", msg, "chapters_id", chapter,
                "order_state", state));
    }

    /** 样式弹窗关闭：书籍、关闭原因 */
    public static void reportStyleClose(String bookId, String cause) {
        reportEvent("click_Window", props("book_id", bookId, "button", "关闭", "content", cause));
    }

    /** 章节密钥加载：分组、书籍、密钥长度（0 为失败）、过程信息 */
    public static void reportTokenLoad(int group, int bookId, int length, String msg) {
        reportEvent("load_token", props("book_id", String.valueOf(bookId), "content", msg, "group", group,
                "token_length", length, "status", length > 0 ? "success" : "fail"));
    }

    /** 注册结果：耗时、重试次数、是否成功、用户名、失败原因 */
    public static void reportRegisterResult(long costTime, int retryCount, boolean success, String userName, String errMsg) {
        reportEvent("register_result", props("user_name", userName, "err_msg", errMsg,
                "status", success ? "success" : "fail", "cost_time", costTime, "retry_count", retryCount));
    }

    /** 用户属性（夜间模式、横屏等） */
    public static void setUserProperty(String key, Object value) {
        try {
            JSONObject property = new JSONObject();
            property.put(key, value);
            reportEvent("profile_set", property);
        } catch (JSONException e) {
            LOG.e(e);
        }
    }

    public static void reportProperty(String key, Object value) {
        setUserProperty(key, value);
    }

    /** 把 from 里有的这些键抄到 to 里 */
    public static void copyKeys(JSONObject to, JSONObject from, String... keys) {
        for (String key : keys) {
            Object value = from.opt(key);
            if (value != null) {
                try {
                    to.put(key, value);
                } catch (JSONException e) {
                    LOG.e(e);
                }
            }
        }
    }

    /** 成对的键和值，跳过 null 和空字符串 */
    private static JSONObject props(Object... keyValues) {
        JSONObject property = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value != null && !"".equals(value)) {
                try {
                    property.put((String) keyValues[i], value);
                } catch (JSONException e) {
                    LOG.e(e);
                }
            }
        }
        return property;
    }
}
