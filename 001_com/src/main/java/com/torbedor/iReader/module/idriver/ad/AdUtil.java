package com.torbedor.iReader.module.idriver.ad;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.ui.bean.AdExtraData;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;

/** Helpers of the ad and operation slots: those the app shows itself, and the ad plugin's views and proxy. */
public class AdUtil {

    /** Records that the event (e.g. the closed float of one campaign) happened today, under the slot's key. */
    public static void setTodayEvent(String key, String eventValue) {
        SPHelper.getInstance().setString(key, eventValue);
        SPHelper.getInstance().setLong(key + "_time", PluginRely.getServerTimeOrPhoneTime());
    }

    /** Whether setTodayEvent recorded this event for the key today. */
    public static boolean isTodayEvent(String key, String eventValue) {
        long time = SPHelper.getInstance().getLong(key + "_time", 0);
        return eventValue != null && eventValue.equals(SPHelper.getInstance().getString(key, null))
                && DATE.isSameDayOfMillis(PluginRely.getServerTimeOrPhoneTime(), time);
    }

    /** Increments the count of the key for today (a count from an earlier day starts again at 1). */
    public static void setTodayCount(String key) {
        SPHelper.getInstance().setInt(key + "_count", getTodayCount(key) + 1);
        SPHelper.getInstance().setLong(key + "_count_time", PluginRely.getServerTimeOrPhoneTime());
    }

    /** How often setTodayCount counted the key today. */
    public static int getTodayCount(String key) {
        long time = SPHelper.getInstance().getLong(key + "_count_time", 0);
        if (!DATE.isSameDayOfMillis(PluginRely.getServerTimeOrPhoneTime(), time)) {
            return 0;
        }
        return SPHelper.getInstance().getInt(key + "_count", 0);
    }

    /** The value setTodayEvent recorded for the key today, null when none was. */
    public static String getTodayData(String key) {
        long time = SPHelper.getInstance().getLong(key + "_time", 0);
        return DATE.isSameDayOfMillis(PluginRely.getServerTimeOrPhoneTime(), time) ? SPHelper.getInstance().getString(key, null) : null;
    }

    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    // ---- The ad plugin's views and proxy: commands in a Bundle ("transact_command"); without
    // ---- the plugin (no view, no proxy, no reply) nothing is shown.

    private static Bundle command(String command) {
        Bundle b = new Bundle();
        b.putString("transact_command", command);
        return b;
    }

    private static Bundle send(IAdView view, Bundle params) {
        return view == null ? null : view.transact(params, null);
    }

    private static Bundle send(AdProxy proxy, Bundle params) {
        return proxy == null ? null : proxy.transact(params, null);
    }

    private static boolean answer(Bundle reply, String key) {
        return reply != null && reply.getBoolean(key, false);
    }

    /** A lifecycle step of the page holding the view ("lifecycle_on_resume", "lifecycle_on_pause", ...). */
    public static void setLifecycle(IAdView view, String lifecycle) {
        setLifecycle(view, null, lifecycle);
    }

    public static void setLifecycle(IAdView view, Bundle extras, String lifecycle) {
        Bundle b = command("lifecycle");
        b.putString("param_lifecycle", lifecycle);
        if (extras != null) {
            b.putAll(extras);
        }
        send(view, b);
    }

    public static void setPageResume(IAdView view, boolean resume) {
        Bundle b = command("page_resume");
        b.putBoolean("param_page_resume", resume);
        send(view, b);
    }

    /** The reader's theme changed: its name, night mode and colours. */
    public static void onThemeChangeAd(IAdView view, String theme, RenderConfig config, boolean night) {
        Bundle b = command("theme_change");
        b.putString("param_theme", theme);
        b.putBoolean("param_is_night", night);
        if (config != null) {
            b.putInt("param_bg_color", config.getBgColor());
            b.putInt("param_font_color", config.getFontColor());
        }
        send(view, b);
    }

    /** The view shows ads of the position. */
    public static void addChildAdView(IAdView view, String position) {
        Bundle b = command("add_child_ad_view");
        b.putString("param_position", position);
        send(view, b);
    }

    public static void onListenReadModelChange(IAdView view, boolean listenRead) {
        Bundle b = command("listen_read_mode");
        b.putBoolean("param_listen_read", listenRead);
        send(view, b);
    }

    /** Where the view's reward videos report (closed, rewarded, none to play). */
    public static void setVideoCallback(IAdView view, Callback callback) {
        if (view != null) {
            view.transact(command("set_video_callback"), callback);
        }
    }

    /** The page turned: where the reader is, and the ad items of the page. */
    public static void noticeAdPageChanged(IAdView view, boolean turnNext, int pageIndex, int pageTotal, int cur, int start, int end,
                                           Boolean feePage, String pageKey, Bundle extras, JNIAdItem[] items) {
        Bundle b = command("page_changed");
        b.putBoolean("param_turn_next", turnNext);
        b.putInt("param_page_index", pageIndex);
        b.putInt("param_page_total", pageTotal);
        b.putInt("param_cur", cur);
        b.putInt("param_start", start);
        b.putInt("param_end", end);
        b.putBoolean("param_is_fee_page", feePage != null && feePage);
        b.putString("param_page_key", pageKey);
        if (items != null) {
            int[] ids = new int[items.length];
            for (int i = 0; i < items.length; i++) {
                ids[i] = items[i] == null ? 0 : items[i].adId;
            }
            b.putIntArray("param_jni_ad_item_ids", ids);
        }
        if (extras != null) {
            b.putAll(extras);
        }
        send(view, b);
    }

    public static void setNoLoadAdReason(AdProxy proxy, String position, int reason) {
        Bundle b = command("no_load_ad_reason");
        b.putString("param_position", position);
        b.putInt("param_reason", reason);
        send(proxy, b);
    }

    /** Opens the ad wall of the position; its results come to the callback. */
    public static void startAdWall(String position, Bundle params, Callback callback) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = command("start_ad_wall");
            b.putString("param_position", position);
            if (params != null) {
                b.putAll(params);
            }
            proxy.transact(b, callback);
        }
    }

    /** Hands the read page's data to the view; whether it has an ad to load for it. */
    public static boolean isLoadReadPageAd(IAdView view, Bundle data) {
        Bundle b = command("is_load_read_page_ad");
        if (data != null) {
            b.putAll(data);
        }
        return answer(send(view, b), "param_is_load");
    }

    public static void loadReadPageAd(IAdView view) {
        send(view, command("load_read_page_ad"));
    }

    /** The height the view's ad takes, -100 when it does not say. */
    public static Float getAdHeight(IAdView view, float defaultHeight) {
        Bundle b = command("get_ad_height");
        b.putFloat("param_ad_height", defaultHeight);
        Bundle reply = send(view, b);
        return reply == null ? -100f : reply.getFloat("param_ad_height", -100f);
    }

    public static void setChapterEndRecBookConfig(IAdView view, String key, String config) {
        Bundle b = command("chapter_end_rec_book_config");
        b.putString("param_key", key);
        b.putString("param_config", config);
        send(view, b);
    }

    public static void showReadPageAd(IAdView view, Bundle params) {
        send(view, withParams(command("show_read_page_ad"), params));
    }

    public static void hideReadPageAd(IAdView view, Bundle params) {
        send(view, withParams(command("hide_read_page_ad"), params));
    }

    public static void onPageHide(IAdView view, Bundle params) {
        send(view, withParams(command("page_hide"), params));
    }

    public static void jNIAdItemDestroy(IAdView view, Bundle params) {
        send(view, withParams(command("jni_ad_item_destroy"), params));
    }

    public static void registerAdViewForInteraction(IAdView view, Bundle params) {
        send(view, withParams(command("register_for_interaction"), params));
    }

    private static Bundle withParams(Bundle b, Bundle params) {
        if (params != null) {
            b.putAll(params);
        }
        return b;
    }

    /** The read-end ad's state went from one status to another (0 hidden, 1 shown). */
    public static void readEndShowStatusChange(IAdView view, int from, int to) {
        Bundle b = command("read_end_status");
        b.putInt("param_from", from);
        b.putInt("param_to", to);
        send(view, b);
    }

    /** Whether the position may show an ad in this book (new books are spared for a while). */
    public static boolean isShowAdByNewBookProtect(AdProxy proxy, String position, int bookId) {
        Bundle b = command("is_show_by_new_book_protect");
        b.putString("param_position", position);
        b.putInt("param_book_id", bookId);
        return answer(send(proxy, b), "param_is_show");
    }

    /** The reader's facts for the ad requests (favourite books, page). */
    public static void setBDRequestParam(IAdView view, AdExtraData data) {
        if (data == null) {
            return;
        }
        Bundle b = command("request_param");
        b.putString("param_extra_data", JSON.toJSONString(data));
        send(view, b);
    }

    /** The view's decision on the read page's ad: its reply (param_is_show, the items' ids). */
    public static Bundle isShowReadPageAd(IAdView view, Bundle params) {
        return send(view, withParams(command("is_show_read_page_ad"), params));
    }

    public static boolean isShowReadPageAd(Bundle reply) {
        return answer(reply, "param_is_show");
    }

    public static int[] getJNIAdItemIdArray(Bundle reply) {
        return reply == null ? null : reply.getIntArray("param_jni_ad_item_ids");
    }

    public static int[] getJNIAdItemAdViewIdArray(Bundle reply) {
        return reply == null ? null : reply.getIntArray("param_jni_ad_item_view_ids");
    }

    /** Draws the view's video frame of the ad item into the page; false when it has none. */
    public static boolean drawVideoBitmap(Canvas canvas, IAdView view, int adId, int sourceType) {
        if (view == null) {
            return false;
        }
        Bundle b = new Bundle();
        b.putInt("param_jni_ad_item_id", adId);
        b.putInt("param_jni_ad_item_show_view_id", sourceType);
        View frame = view.getAdView(b);
        if (frame == null || frame.getWidth() == 0) {
            return false;
        }
        frame.draw(canvas);
        return true;
    }

    public static boolean isVideoAd(IAdView view, int adId, int sourceType) {
        Bundle b = command("is_video_ad");
        b.putInt("param_jni_ad_item_id", adId);
        b.putInt("param_jni_ad_item_show_view_id", sourceType);
        return answer(send(view, b), "param_is_video_ad");
    }

    /** New users see no ads in their first seven days (the ad plugin knows when they came). */
    public static boolean needForbiddenAdInSevenDays() {
        return answer(send(ProxyFactory.createProxy(AdProxy.class), command("is_forbidden_in_seven_days")), "param_is_forbidden");
    }

    /** Told whether the global dialog ad can show, with its view. */
    public interface GlobalDialogAdJudgeListener {
        void judgeCanShow(boolean canShow, IAdView view);
    }

    public static void isCanShowGlobalDialogAd(FragmentActivity activity, GlobalDialogAdJudgeListener listener) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        IAdView view = proxy == null ? null : proxy.getAdView(activity, new Handler(Looper.getMainLooper()), "GLOBAL_DIALOG");
        listener.judgeCanShow(answer(send(view, command("is_can_show")), "param_is_show"), view);
    }

    /** Shows the global dialog ad with the gold it gives (and the cool-down left, with its title). */
    public static void showGlobalAdDialogAd(IAdView view, FragmentActivity activity, int gold, String interval, String title, Callback callback) {
        if (view == null) {
            return;
        }
        Bundle b = command("show_global_dialog");
        b.putInt("param_gold", gold);
        b.putString("param_interval", interval);
        b.putString("param_title", title);
        view.transact(b, callback);
    }

    public static void OnShowVipExpiredDialog(IAdView view, String position) {
        Bundle b = command("vip_expired_dialog");
        b.putString("param_position", position);
        send(view, b);
    }

    /** The view's answer whether the page is a lock page (param_is_lock_page); null without one. */
    public static Bundle isLockPageBundle(IAdView view, Bundle params) {
        return send(view, withParams(command("is_lock_page"), params));
    }

    public static boolean isShowing(IAdView view) {
        return answer(send(view, command("is_showing")), "param_is_showing");
    }

    public static boolean isShowAdPageByFinalPage(AdProxy proxy) {
        return answer(send(proxy, command("is_show_by_final_page")), "param_is_show");
    }

    public static void transactPayResult(IAdView view, String tradeNo, boolean success, String msg, int payId) {
        Bundle b = command("pay_result");
        b.putString("param_trade_no", tradeNo);
        b.putBoolean("param_success", success);
        b.putString("param_msg", msg);
        b.putInt("param_pay_id", payId);
        send(view, b);
    }

    public static void transactLoginResult(IAdView view, boolean success) {
        Bundle b = command("login_result");
        b.putBoolean("param_success", success);
        send(view, b);
    }

    /** Whether the position shows its ad at this chapter after so many pages (or ms) read. */
    public static boolean isShowPageAd(AdProxy proxy, String position, int chapter, long count) {
        Bundle b = command("is_show_page_ad");
        b.putString("param_position", position);
        b.putInt("param_chapter", chapter);
        b.putLong("param_count", count);
        return answer(send(proxy, b), "param_is_show");
    }

    public static boolean isShowAd(AdProxy proxy, String position) {
        Bundle b = command("is_show_ad");
        b.putString("param_position", position);
        return answer(send(proxy, b), "param_is_show");
    }

    public static void resetChangePageCount(IAdView view, String position) {
        Bundle b = command("reset_change_page_count");
        b.putString("param_position", position);
        send(view, b);
    }

    public static void onDestroyActivityBookBrowser(AdProxy proxy, int activityHash) {
        Bundle b = command("destroy_book_browser");
        b.putInt("param_activity_hash", activityHash);
        send(proxy, b);
    }

    /** The chapter-end recommendation slot was filled after a chapter (true) or before one. */
    public static void setChapterEndAddChapterRecBook(boolean afterChapter) {
        Bundle b = command("chapter_end_rec_book");
        b.putBoolean("param_after_chapter", afterChapter);
        send(ProxyFactory.createProxy(AdProxy.class), b);
    }

    public static boolean isChapterRecBook(IAdView view, Integer status) {
        Bundle b = command("is_chapter_rec_book");
        b.putInt("param_status", status == null ? 0 : status);
        return answer(send(view, b), "param_is_rec_book");
    }

    /** The book went on the shelf; whether the view took the news (handled it). */
    public static boolean onBookAddedShelf(IAdView view, int bookId, boolean added) {
        Bundle b = command("book_added_shelf");
        b.putInt("param_book_id", bookId);
        b.putBoolean("param_added", added);
        return answer(send(view, b), "param_handled");
    }

    /** The day of the time, as yyyy-MM-dd (two times of one day give the same text). */
    public static String getDate(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date(time));
    }

    /** Whether the ad code logs its decisions (the debuggable build). */
    public static boolean isDebug() {
        return PluginRely.isDebuggable();
    }

    /** Tells the ad plugin the network changed (the new Device net type); without the plugin nothing happens. */
    public static void onNetConnectivityChange(int netType) {
        Bundle b = command("net_connectivity_change");
        b.putInt("param_net_type", netType);
        send(ProxyFactory.createProxy(AdProxy.class), b);
    }

    // ---- The ad wall's event positions (ADEvent).

    /** The ad wall's mark in an entrance's name: entrances shared with the video ads are reported with it. */
    public static final String AD_WALL_MARK = "GGQ";

    /** The position an ad wall event is reported under: the entrance, marked as the ad wall's when it is not yet. */
    public static String getAdWallEventPosition(String entrance) {
        if (entrance == null || entrance.contains(AD_WALL_MARK)) {
            return entrance;
        }
        return entrance + "_" + AD_WALL_MARK;
    }

    // ---- The ad wall of a position: whether it shows instead of the video, and its button text.

    /** Asks the ad plugin whether the position shows its ad wall; the reply (COMMAND_AD_WALL_IS_SHOW) comes to the callback. */
    public static void judgeShowAdWall(String position, Callback callback) {
        AdProxy proxy = ProxyFactory.createProxy(AdProxy.class);
        if (proxy != null) {
            Bundle b = command("COMMAND_AD_WALL_IS_SHOW");
            b.putString("position_id", position);
            proxy.transact(b, callback);
        }
    }

    /** The ad wall button's text the plugin's reply names ("param_ad_wall_text"), or the ad wall's plain name. */
    public static String getAdWallText(String position, Bundle reply) {
        String text = reply == null ? null : reply.getString("param_ad_wall_text");
        return android.text.TextUtils.isEmpty(text) ? com.torbedor.iReader.app.APP.getString(com.vellelor.iReaderFree.R.string.ad_wall_text_default) : text;
    }

    // ---- The ad-free reading time won by a video (BottomBarCenterNoDisturbInfo) ----

    static final String KEY_NO_AD_END = "sp_key_no_ad_end_time";

    /** The reader won minute minutes without ads: they start now (or add to the time left), and the ad plugin is told. */
    public static void setNoAdTime(AdProxy proxy, int minute) {
        long end = System.currentTimeMillis() + lastNoAdTime() + minute * 60_000L;
        SPHelper.getInstance().setLong(KEY_NO_AD_END, end);
        Bundle b = command("set_no_ad_time");
        b.putInt("param_minute", minute);
        b.putLong("param_end_time", end);
        send(proxy, b);
    }

    /** The ad-free time left (ms); 0 when there is none. */
    public static long lastNoAdTime() {
        return Math.max(0, SPHelper.getInstance().getLong(KEY_NO_AD_END, 0) - System.currentTimeMillis());
    }

    /**
     * The reading page's state the ad side decides its ads on (which ads are on, where the reader is, how
     * long the reader read, what the chapter costs and whether it was bought, the VIP and pause states).
     */
    public static Bundle getReadPageAdBundle(boolean pageAdEnabled, boolean chapterAdEnabled, boolean bannerAdEnabled,
                                             String sceneTag, String positionTag, int chapterIndex, int pageIndex,
                                             int pageCount, int adSlot, int adType, boolean autoScrolling,
                                             boolean volumeKeyEnabled, boolean freeReadMode, long readDuration,
                                             long todayDuration, boolean chapterFree, boolean freeBook,
                                             boolean chapterPurchased, Long taskReadTime, float readProgress,
                                             float chapterPrice, boolean rewardAdActive, boolean vipUser,
                                             boolean adPaused, boolean adLimited) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("param_page_ad_enabled", pageAdEnabled);
        bundle.putBoolean("param_chapter_ad_enabled", chapterAdEnabled);
        bundle.putBoolean("param_banner_ad_enabled", bannerAdEnabled);
        bundle.putString("param_scene_tag", sceneTag);
        bundle.putString("param_position_tag", positionTag);
        bundle.putInt("param_chapter_index", chapterIndex);
        bundle.putInt("param_page_index", pageIndex);
        bundle.putInt("param_page_count", pageCount);
        bundle.putInt("param_ad_slot", adSlot);
        bundle.putInt("param_ad_type", adType);
        bundle.putBoolean("param_auto_scrolling", autoScrolling);
        bundle.putBoolean("param_volume_key_enabled", volumeKeyEnabled);
        bundle.putBoolean("param_free_read_mode", freeReadMode);
        bundle.putLong("param_read_duration", readDuration);
        bundle.putLong("param_today_duration", todayDuration);
        bundle.putBoolean("param_chapter_free", chapterFree);
        bundle.putBoolean("param_free_book", freeBook);
        bundle.putBoolean("param_chapter_purchased", chapterPurchased);
        bundle.putLong("param_task_read_time", taskReadTime == null ? 0 : taskReadTime);
        bundle.putFloat("param_read_progress", readProgress);
        bundle.putFloat("param_chapter_price", chapterPrice);
        bundle.putBoolean("param_reward_ad_active", rewardAdActive);
        bundle.putBoolean("param_vip_user", vipUser);
        bundle.putBoolean("param_ad_paused", adPaused);
        bundle.putBoolean("param_ad_limited", adLimited);
        return bundle;
    }
}
