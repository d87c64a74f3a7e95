/*
 * Builds analytics events on top of a shared set of device and app properties from
 * buildBaseProperties, then hands them to MineRely.sensorsTrack and, in most paths, flushes
 * SensorsDataAPI right away. Most tracking methods check the account user name first. When it is
 * empty, the event is copied into the static pendingEvents list with its name stored under
 * "eventName", and flushPendingEvents replays that list later. The stay-time methods read a start
 * timestamp for each type from the static last*Time fields. They report only when that field is
 * above zero, and after a report they move it forward to the end time. scheduleDelayedToufang
 * posts eight attribution reports to the main thread at fixed delays, and trackToufangAscribe
 * drops any report made while no user is logged in.
 */
package com.torbedor.iReader.adThird;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vellelor.iReader.ui.activity.ActivityConfigHelper;
import com.torbedor.analytics.SensorsDataAPI;
import com.torbedor.analytics.util.SensorsDataUtils;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IdEncoder;
import com.torbedor.iReader.app.ImeiProvider;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.TTSEntryUtils;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.app.did.provider.ShumeiIdProvider;

/**
 * @apiNote 神策数据上报事件
 */
public class SensorsEventTracker {
    //通知栏(push打开)
    public static final String START_TYPE_PUSH = "push";
    //外部Link
    public static final String START_TYPE_LINK = "link";
    //其他
    public static final String START_TYPE_OTHER = "other";
    //热
    public static final String START_TYPE_HOT = "hot";
    //冷
    public static final String START_TYPE_COLD = "cold";
    /**
     * Holds the same value as START_TYPE_OTHER.
     */
    public static final String START_TYPE_DEFAULT = "other";

    /**
     * Scene codes are sent as scene_type by trackToufangAscribe; dispatchScene runs SCENE_TYPE_6
     * on the caller's thread and any other value on the thread pool.
     */
    public static final int SCENE_TYPE_1 = 1;
    public static final int SCENE_TYPE_2 = 2;
    public static final int SCENE_TYPE_3 = 3;
    public static final int SCENE_TYPE_4 = 4;
    public static final int SCENE_TYPE_5 = 5;
    public static final int SCENE_TYPE_6 = 6;
    //阅读暂存
    public static long lastReadTime = 0L;
    //TTS暂存
    public static long lastTtsTime = 0L;
    //听书暂存
    public static long lastListenTime = 0L;
    public static boolean isTracking = false;
    public static boolean isInitialized = false;
    public static String cachedDeviceId;
    public static String cachedImei;
    public static String cachedOaid;
    public static String cachedAndroidId;
    public static String cachedShumeiId;
    public static String cachedImeiV2;
    public static int pendingCount = 0;
    //未登录时缓存的事件，稍后再上报
    public static List<JSONObject> pendingEvents = new ArrayList<>();
    public static int retryCount = 0;
    public static int sessionCount = 0;
    //归因上报的延时（毫秒）
    private static final long[] FLUSH_DELAYS_MS = {
            10 * 1000,
            30 * 1000,
            50 * 1000,
            70 * 1000,
            90 * 1000,
            110 * 1000,
            15 * 60 * 1000,
            30 * 60 * 1000
    };
    /**
     * Tied to the main looper, so every Runnable posted by scheduleDelayedToufang runs on the main
     * thread, and the SCENE_TYPE_6 report it triggers runs there synchronously.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only non-empty arguments become properties, so an empty page or button leaves its key out
     * instead of sending "". An empty event name returns before anything is built, and any
     * exception is swallowed without logging.
     */
    public static void trackPageEvent(String event, String pageType, String page, String window, String content, String button) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        try {
            JSONObject property = buildBaseProperties();

            if (!TextUtils.isEmpty(page)) {
                property.put("page", page);
            }

            if (!TextUtils.isEmpty(pageType)) {
                property.put("page_type", pageType);
            }

            if (!TextUtils.isEmpty(window)) {
                property.put("window_name", window);
            }

            if (!TextUtils.isEmpty(content)) {
                property.put("content", content);
            }

            if (!TextUtils.isEmpty(button)) {
                property.put("button", button);
            }
            // An empty user name counts as logged out; the event is then queued for
            // flushPendingEvents instead of being sent now.
            if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                JSONObject eventJo = new JSONObject();
                eventJo.put("eventName", event);
                // "eventName" is put first and the properties are copied after it, so a property
                // with that same key would replace the event name in the queued object.
                Iterator keys = property.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = property.get(key);
                    eventJo.put(key, value);
                }
                pendingEvents.add(eventJo);
            } else {
                // Logged in: the event goes out at once, with one flush per event.
                MineRely.sensorsTrack(event, property);
                flushSensors();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same queue-or-send path as trackPageEvent, with task fields instead of window
     * fields; failures are swallowed silently.
     */
    public static void trackTaskEvent(String event, String pageType, String position, String taskName, String taskDesc, String taskStatus, String page) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        try {
            JSONObject property = buildBaseProperties();

            if (!TextUtils.isEmpty(taskName)) {
                property.put("task_name", taskName);
            }

            if (!TextUtils.isEmpty(taskDesc)) {
                property.put("task_describe", taskDesc);
            }

            if (!TextUtils.isEmpty(taskStatus)) {
                property.put("task_status", taskStatus);
            }

            if (!TextUtils.isEmpty(page)) {
                property.put("page", page);
            }

            if (!TextUtils.isEmpty(pageType)) {
                property.put("page_type", pageType);
            }

            if (!TextUtils.isEmpty(position)) {
                property.put("position", position);
            }
            // Added to every task event as the string "true", whatever the other arguments are.
            property.put("isNotReplacePage___", "true");
            if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                JSONObject eventJo = new JSONObject();
                eventJo.put("eventName", event);
                Iterator keys = property.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = property.get(key);
                    eventJo.put(key, value);
                }
                pendingEvents.add(eventJo);
            } else {
                MineRely.sensorsTrack(event, property);
                flushSensors();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replays the queued events in insertion order. "eventName" is read and then removed first, so
     * it is never sent as a property. An entry without that key throws, is logged and skipped, and
     * the loop continues. A single flush follows the whole batch, not one per event; the sent events leave the queue.
     */
    public static void flushPendingEvents() {
        if (pendingEvents != null && pendingEvents.size() > 0) {
            for (int i = 0; i < pendingEvents.size(); i++) {
                String io = null;
                try {
                    io = pendingEvents.get(i).getString("eventName");
                    pendingEvents.get(i).remove("eventName");
                    MineRely.sensorsTrack(io, pendingEvents.get(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            flushSensors();
            // Clearing after the loop also drops entries that threw inside it, so a queued object
            // without "eventName" is discarded rather than kept for another try.
            pendingEvents.clear();
        }
    }

    /**
     * Picks the first non-empty source in this order: the encoded IMEI, then the OAID, then the
     * Android ID. For example, with no IMEI and an OAID of "abc", the result is "abc". When all
     * three are empty, the fixed fallback string is returned.
     */
    public static String getDeviceId() {
        String deviceId = "ffffffffffffffffffffffff";//默认值，如果获取不到任何一项则使用默认值
        String imei = ImeiProvider.getImei();
        if (!TextUtils.isEmpty(imei)) {
            deviceId = IdEncoder.encode(imei);
        } else if (!TextUtils.isEmpty(DeviceInfor.getOaid())) {
            deviceId = DeviceInfor.getOaid();
        } else if (!TextUtils.isEmpty(DeviceInfor.getAndroidId())) {
            deviceId = DeviceInfor.getAndroidId();
        }
        return deviceId;
    }

    //合并公共字段后上报神策，未登录时先缓存
    public static void trackEvent(String event, JSONObject info) {
        // Keys from info are copied after the base properties, so they override them; an info
        // holding device_id "x" sends "x". A null info throws inside the try, which is logged, and
        // nothing is sent or queued.
        try {
            JSONObject property = buildBaseProperties();
            Iterator keys = info.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                Object value = info.get(key);
                property.put(key, value);
            }
            if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                JSONObject eventJo = new JSONObject();
                eventJo.put("eventName", event);
                Iterator keyss = property.keys();
                while (keyss.hasNext()) {
                    String key = (String) keyss.next();
                    Object value = property.get(key);
                    eventJo.put(key, value);
                }
                pendingEvents.add(eventJo);
            } else {
                MineRely.sensorsTrack(event, property);
                flushSensors();
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 上报App初始化事件
     */
    //启动
    public static void trackAppInit(String startType, String scene) {
        // Uses the fixed event name "init_app" with tracking_type "init"; it is queued when logged
        // out, like the other events.
        try {
            JSONObject property = buildBaseProperties();
            property.put("start_type", startType);
            property.put("start_source", scene);
            property.put("tracking_type", "init");
            if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                JSONObject eventJo = new JSONObject();
                eventJo.put("eventName", "init_app");
                Iterator keys = property.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = property.get(key);
                    eventJo.put(key, value);
                }
                pendingEvents.add(eventJo);
            } else {
                MineRely.sensorsTrack("init_app", property);
                flushSensors();
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * taskName becomes the event name, and errMsg is stored under "task_name". This method skips
     * the login check, the queue and flushSensors, so the event is handed to MineRely.sensorsTrack
     * even when no user is logged in.
     */
    public static void trackTaskUrl(String taskName, String postUrl, String errMsg) {
        try {
            JSONObject property = buildBaseProperties();
            property.put("task_name", errMsg);
            property.put("URL", postUrl);
            MineRely.sensorsTrack(taskName, property);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public static void trackStayTime(long endTime, String type, String bookId, String bookName, int cid) {
        // Empty plugin arguments mean that no plugin_name or plugin_ver key is added.
        trackStayTimeDetailed(endTime, type, bookId, bookName, cid, "", "");
    }

    /**
     * "read" and "tts" select their own start field and event name. Any other type string, null
     * included, is treated as listening.
     */
    public static void trackStayTimeDetailed(long endTime, String type, String bookId, String bookName, int cid, String plugin_name, String plugin_ver) {
        try {
            long startTime;
            if (TextUtils.equals(type, "read")) {
                startTime = lastReadTime;
            } else if (TextUtils.equals(type, "tts")) {
                startTime = lastTtsTime;
            } else {
                startTime = lastListenTime;
            }
            // A start of zero means no start was recorded for this type. Returning here, or on a
            // non-positive cid, leaves the start field unchanged, so the next call measures from
            // the same point.
            if (startTime <= 0L) {
                return;
            }
            if (cid <= 0) {
                return;
            }
            JSONObject property = buildBaseProperties();

            property.put("start_time", startTime);
            property.put("end_time", endTime);
            property.put("stay_time", endTime - startTime);
            property.put("book_type", type);
            property.put("book_id", bookId);
            property.put("book_name", bookName);
            property.put("cid", cid);
            // Formats the chapter number into a label; cid 12 gives "第12章".
            property.put("cid_name", String.format("第%d章", cid));
            property.put("tracking_type", "time");
            if (TextUtils.equals(type, "read")) {
                // Only read events carry this flag. It is "1" when TTS is playing the same book id
                // and "0" otherwise.
                if (TTSEntryUtils.isTTSPlaying() && TextUtils.equals(bookId, TTSEntryUtils.getBookId())) {
                    property.put("is_listen_and_read", "1");
                } else {
                    property.put("is_listen_and_read", "0");
                }
            }
            if (!TextUtils.isEmpty(plugin_name)) {
                property.put("plugin_name", plugin_name);
                // When plugin_name is given, the plugin_ver argument is replaced by
                // PluginManager's version. When plugin_name is empty, no version is sent at all.
                plugin_ver = String.valueOf(PluginManager.getPluginVersion(plugin_name));
                property.put("plugin_ver", plugin_ver);
            }
            // Logged out: the event is queued under its type's event name, and the method returns
            // before the start field is advanced. The next report for this type therefore measures
            // from the same start again.
            if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                JSONObject eventJo = new JSONObject();
                if (TextUtils.equals(type, "read")) {
                    eventJo.put("eventName", "read_time");
                } else if (TextUtils.equals(type, "tts")) {
                    eventJo.put("eventName", "tts_time");
                } else {
                    eventJo.put("eventName", "listen_time");
                }
                Iterator keys = property.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = property.get(key);
                    eventJo.put(key, value);
                }
                pendingEvents.add(eventJo);
                return;
            } else {
                // A span that crosses a day is split at the instant DATE.getDayBegin() returns.
                // With start 1000, day begin 4000 and end 5000, the first event has stay_time 3000
                // and ends at 4000. The second starts at 4000 and has stay_time 1000.
                if (DATE.isSameDayOfMillis(startTime, endTime)) {
                    if (TextUtils.equals(type, "read")) {
                        MineRely.sensorsTrack("read_time", property);
                    } else if (TextUtils.equals(type, "tts")) {
                        MineRely.sensorsTrack("tts_time", property);
                    } else {
                        MineRely.sensorsTrack("listen_time", property);
                    }
                } else {
                    // A separate copy keeps the first event's end_time and stay_time apart from
                    // property, which is changed afterwards and reused for the second event.
                    JSONObject dayBeginReport = new JSONObject();
                    Iterator property1 = property.keys();
                    while (property1.hasNext()) {
                        String key = (String) property1.next();
                        Object value = property.get(key);
                        dayBeginReport.put(key, value);
                    }
                    dayBeginReport.put("end_time", DATE.getDayBegin());
                    dayBeginReport.put("stay_time", DATE.getDayBegin() - startTime);
                    if (TextUtils.equals(type, "read")) {
                        MineRely.sensorsTrack("read_time", dayBeginReport);
                    } else if (TextUtils.equals(type, "tts")) {
                        MineRely.sensorsTrack("tts_time", dayBeginReport);
                    } else {
                        MineRely.sensorsTrack("listen_time", dayBeginReport);
                    }
                    property.put("start_time", DATE.getDayBegin());
                    property.put("stay_time", endTime - DATE.getDayBegin());
                    if (TextUtils.equals(type, "read")) {
                        MineRely.sensorsTrack("read_time", property);
                    } else if (TextUtils.equals(type, "tts")) {
                        MineRely.sensorsTrack("tts_time", property);
                    } else {
                        MineRely.sensorsTrack("listen_time", property);
                    }
                }
                flushSensors();
            }
            // Moving the start to endTime makes the next call count only the time after this
            // report, so consecutive reports for the same type do not overlap.
            if (TextUtils.equals(type, "read")) {
                lastReadTime = endTime;
            } else if (TextUtils.equals(type, "tts")) {
                lastTtsTime = endTime;
            } else {
                lastListenTime = endTime;
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * 上报投放事件
     */

    //阅读一段时长
    public static void trackReadThirtySeconds(String type, String bookId, String bookName) {
        // Sent straight away with the fixed event name "task_toufang_read30s" and tracking_type
        // "toufang". There is no login check and no queuing.
        try {
            JSONObject property = buildBaseProperties();

            property.put("book_type", type);
            property.put("book_id", bookId);
            property.put("book_name", bookName);
            property.put("tracking_type", "toufang");
            MineRely.sensorsTrack("task_toufang_read30s", property);
            flushSensors();
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    /**
     * Follows the same queue-or-send path as trackPageEvent, limited to the window and button
     * fields; exceptions are swallowed silently.
     */
    public static void trackWindowButton(String event, String windowName, String btnName) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        try {
            JSONObject property = buildBaseProperties();

            if (!TextUtils.isEmpty(windowName)) {
                property.put("window_name", windowName);
            }

            if (!TextUtils.isEmpty(btnName)) {
                property.put("button", btnName);
            }

            if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                JSONObject eventJo = new JSONObject();
                eventJo.put("eventName", event);
                Iterator keys = property.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = property.get(key);
                    eventJo.put(key, value);
                }
                pendingEvents.add(eventJo);
            } else {
                MineRely.sensorsTrack(event, property);
                flushSensors();
            }
        } catch (Exception e) {
        }
    }

    //冷启动采集
    public static void trackColdStartSecurity(String taskName, String isexit, String ismodified, String isunpack, String isinjected, String isemulator,
                                              String ishooked, String isdump, String isdebug, String isroot, String evidence) {
        // taskName is the event name, and an empty one returns before any work. The flag strings
        // are passed through unchanged, launch_time is the moment of this call, and a null or
        // empty evidence is sent as "".
        try {
            if (TextUtils.isEmpty(taskName)) {
                return;
            }
            JSONObject property = buildBaseProperties();
            property.put("start_type", START_TYPE_COLD);
            property.put("launch_time", System.currentTimeMillis());
            property.put("isexit", isexit);
            property.put("ismodified", ismodified);
            property.put("isunpack", isunpack);
            property.put("isinjected", isinjected);
            property.put("isemulator", isemulator);
            property.put("isdump", isdump);
            property.put("ishooked", ishooked);
            property.put("isdebug", isdebug);
            property.put("isroot", isroot);
            property.put("edvidence", TextUtils.isEmpty(evidence) ? "" : evidence);
            if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                JSONObject eventJo = new JSONObject();
                eventJo.put("eventName", taskName);
                Iterator keys = property.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    Object value = property.get(key);
                    eventJo.put(key, value);
                }
                pendingEvents.add(eventJo);
            } else {
                MineRely.sensorsTrack(taskName, property);
                flushSensors();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Every direct send in this class ends with this call, so events are handed off right away
     * rather than left to accumulate.
     */
    public static void flushSensors() {
        SensorsDataAPI.sharedInstance().flush();
    }


    /**
     * 构建基础公共字段
     */
    public static JSONObject buildBaseProperties() {
        // Carrier data, and the side effect of enabling screen-orientation tracking on each call,
        // happen only after privacy agreement. IMEI, OAID, IMEI v2 and the provider's cached id
        // are added only when non-empty, while android_id is always put. A JSONException is
        // printed, and the properties built up to that point are returned.
        JSONObject property = new JSONObject();
        try {
            if (ActivityConfigHelper.isPrivacyAgreed()) {
                SensorsDataAPI.sharedInstance().enableTrackScreenOrientation(true);
                String carrier = SensorsDataUtils.getCarrier(IreaderApplication.getInstance());
                if (!TextUtils.isEmpty(carrier)) {
                    property.put("$carrier", carrier);
                }
            }
            property.put("device_id", getDeviceId());
            property.put("app_platform", "501656");
            property.put("inner_version", Device.APP_UPDATE_VERSION);
            property.put("version_code", String.valueOf(24046256));
            // The raw IMEI values are passed through IdEncoder before they are stored, which
            // matches the encoding getDeviceId applies.
            if (!TextUtils.isEmpty(ImeiProvider.getImei())) {
                property.put("imei", IdEncoder.encode(ImeiProvider.getImei()));
            }
            property.put("app_id", DeviceInfor.getApkPackageName());
            property.put("android_id", DeviceInfor.getAndroidId());
            if (!TextUtils.isEmpty(DeviceInfor.getOaid())) {
                property.put("oaid", DeviceInfor.getOaid());
            }
            property.put("brand", Build.BRAND);
            if (!TextUtils.isEmpty(ImeiProvider.getImeiV2())) {
                property.put("imei_v2", IdEncoder.encode(ImeiProvider.getImeiV2()));
            }
            String shumei_id = ShumeiIdProvider.INSTANCE.peekCachedId();
            if (!TextUtils.isEmpty(shumei_id)) {
                property.put("shumei_id", shumei_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return property;
    }

    //按预设延时多次上报投放归因
    public static void scheduleDelayedToufang() {
        // Each call posts eight separate reports, timed from the call at 10 s, 30 s, 50 s, 70 s,
        // 90 s, 110 s, 15 min and 30 min. Calling it twice therefore schedules sixteen.
        for (long delay : FLUSH_DELAYS_MS) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SensorsEventTracker.dispatchScene(SensorsEventTracker.SCENE_TYPE_6);
                }
            }, delay);
        }
    }

    public static void dispatchScene(int scene) {
        // SCENE_TYPE_6 is reported inline on the caller's thread; any other scene is handed to
        // ThreadPoolHelper.
        if (scene == SensorsEventTracker.SCENE_TYPE_6) {
            SensorsEventTracker.trackToufangAscribe(scene);
        } else {
            ThreadPoolHelper.execute(new Runnable() {
                @Override
                public void run() {
                    SensorsEventTracker.trackToufangAscribe(scene);
                }
            });
        }
    }

    /**
     * 投放归因上报
     * 1.需已登录
     * 2.上次进入后台不在今天且未在听书时不上报
     */
    public static void trackToufangAscribe(int scene) {
        try {
            // Logged out means the report is dropped, not queued, unlike the other events.
            if (TextUtils.isEmpty(Account.getInstance().getUserName())) {
                return;
            }
            long launchTime = IreaderApplication.getLaunchTime();
            JSONObject property = buildBaseProperties();
            property.put("scene_type", scene);
            property.put("launch_time", launchTime);
            if (!TextUtils.isEmpty(PluginRely.oiadErrMsg)) {
                property.put("err_msg", PluginRely.oiadErrMsg);
            }
            property.put("tracking_type", "toufang");
            // A backgroundTime of zero never blocks the report. Otherwise, when the last move to
            // the background fell on a different day from now and TTS is not playing, the
            // properties built above are discarded and nothing is sent.
            if (APP.backgroundTime > 0 && !DATE.isSameDayOfMillis(System.currentTimeMillis(), APP.backgroundTime) && !TTSEntryUtils.isTTSPlaying()) {
                return;
            }
            MineRely.sensorsTrack("task_toufang_ascribe", property);
            flushSensors();
        } catch (Exception ignored) {
            LOG.e(ignored);
        }

    }

}
