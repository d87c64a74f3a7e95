/*
 * Fetches the calendar reminder configuration from the server and reports added reminders back.
 * prepare first sends any pending type-1 report and then calls loadLatestSetting. That method
 * requests the configuration, saves its title, parses it with parseConfig and passes it to
 * CalendarEventWriter.addReminders. Reports read the productId;start;end string the writer saved
 * in shared preferences, and clear the matching pending flag only after the server answers with
 * code 0. A successful type-0 report made outside the config flow triggers a fresh config load.
 */
package fendevia.calendar;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarReminderManager {

    public static final String TAG = "app_calendar";
    private static CalendarReminderManager instance;

    /**
     * Lazily creates the single shared instance; the lock is taken only while the field is still
     * null.
     */
    public static CalendarReminderManager getInstance() {
        if (instance == null) {
            synchronized (CalendarReminderManager.class) {
                if (instance == null) {
                    instance = new CalendarReminderManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载最新配置
     */
    private void loadLatestSetting() {
        // Without a network, nothing is requested and no configuration is applied.
        if (NetworkUtil.isNetworkUnavailable()) {
            LOG.E(TAG, "toLoadLatestSetting -- " + "网络不可用");
            return;
        }
        PluginRely.IPluginHttpListener iPluginHttpListener = new PluginRely.IPluginHttpListener() {

            @Override
            public void onHttpEvent(int msgType, Object resultObj, Object... objects) {
                // 0 为请求出错，5 为请求完成
                switch (msgType) {
                    case 0:
                        LOG.E(TAG, "toLoadLatestSetting -- " + "HTTP_EVENT_ON_ERROR");
                        break;
                    case 5:
                        try {
                            JSONObject json = new JSONObject(String.valueOf(resultObj));
                            LOG.E(TAG, "toLoadLatestSetting---" + resultObj);
                            // Only replies with code 0 are processed; the title is saved even when
                            // the entries list is absent.
                            if (json.getInt("code") == 0) {
                                JSONObject jsonObject = json.optJSONObject("body");
                                CalendarConfig config = parseConfig(jsonObject, "config");
                                if (config != null && !TextUtils.isEmpty(config.title)) {
                                    SPHelper.getInstance().setString("key_calendar_sign_in_event_title", config.title);
                                }
                                // addReminders runs with daysBefore 0, so each reminder fires at
                                // its event's start.
                                if (config != null && config.entries != null && !config.entries.isEmpty()
                                        && CalendarEventWriter.addReminders(APP.getAppContext(), config, 0)) {
                                    // 添加日历提醒行为会写入 SP， 等待上报
                                    LOG.E(TAG, "有效的日历提醒配置，添加到日历");
                                }
                            }
                        } catch (JSONException e) {
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The request carries the user name plus the signature parameters from addSignParam,
        // joined into a sorted query string.
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        PluginRely.addSignParam(params);
        String url = URL.URL_CALENDAR_CONFIG + Util.getSortedParamStr(params);
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), iPluginHttpListener, null);
    }

    /**
     * Returns null when the object or key is missing. Absent fields take the opt* defaults, and
     * entries stays null when there is no list array.
     */
    public CalendarConfig parseConfig(JSONObject jsonObject, String key) {
        if (jsonObject != null && !jsonObject.isNull(key)) {
            JSONObject config = jsonObject.optJSONObject(key);
            if (config != null) {
                CalendarConfig calendarConfig = new CalendarConfig();
                calendarConfig.productId = config.optString("productId");
                calendarConfig.name = config.optString("name");
                calendarConfig.title = config.optString("title");
                calendarConfig.content = config.optString("content");
                calendarConfig.type = config.optInt("type");
                JSONArray array = config.optJSONArray("list");
                if (array != null) {
                    calendarConfig.entries = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        CalendarEntry calendarEntry = new CalendarEntry();
                        calendarEntry.date = item.optString("date");
                        // execStartTime and execEndTime hold milliseconds, since insertEvent
                        // divides their difference by 1000 to get seconds.
                        calendarEntry.startTime = item.optLong("execStartTime");
                        calendarEntry.endTime = item.optLong("execEndTime");
                        calendarConfig.entries.add(calendarEntry);
                    }
                }
                return calendarConfig;
            }
        }
        return null;
    }

    public void prepare() {
        // Only the type-1 pending flag is checked here; type-0 reports are not started from this
        // method.
        if (PluginRely.getSPBoolean("key_calendar_insert_upload2", false)) {
            // 存在之前添加成功但尚未上报的数据，先上报
            LOG.E(TAG, "prepareFetcher -- " + "先上报之前添加成功的新人大礼包日历");
            reportInsertedEvent(false, 1);
        }
        // 获取日历配置
        LOG.E(TAG, "prepareFetcher -- " + "请求最新配置");
        loadLatestSetting();
    }

    /**
     * fromConfig chooses the log text and whether a successful type-0 report reloads the
     * configuration. type selects which preference keys are read and cleared.
     */
    public void reportInsertedEvent(final boolean fromConfig, final int type) {
        if (NetworkUtil.isNetworkUnavailable()) {
            LOG.E(TAG, fromConfig ? "获取配置，设置成功后toUploadSuccessSettingParams" + " -- " + "网络不可用"
                    : "之前有添加日历提醒成功，且未上传成功，此时触发上传" + "---" + "网络不可用");
            return;
        }
        PluginRely.IPluginHttpListener pluginHttpListener = new PluginRely.IPluginHttpListener() {

            @Override
            public void onHttpEvent(int msgType, Object resultObj, Object... objects) {
                // 0 为请求出错，5 为请求完成
                switch (msgType) {
                    case 0:
                        LOG.E(TAG, fromConfig ? "获取配置，设置成功后toUploadSuccessSettingParams" + " -- "
                                + "HTTP_EVENT_ON_ERROR" : "之前有添加日历提醒成功，且未上传成功，此时触发上传" + "---" + "HTTP_EVENT_ON_ERROR");
                        break;
                    case 5:
                        try {
                            JSONObject json = new JSONObject(String.valueOf(resultObj));
                            if (json.getInt("code") == 0) {
                                LOG.E(TAG, fromConfig ? "设置日历提醒后，成功上报给服务端"
                                        : "之前有添加日历提醒成功,本次将其报给服务端");
                                // The pending flag for this type is cleared only on a code-0
                                // reply; after an error it stays set for a later attempt.
                                PluginRely.setSPBoolean(type == 1 ? "key_calendar_insert_upload2" :
                                        "key_calendar_insert_upload", false);
                                // 上报成功后，再次请求最新配置
                                if (!fromConfig && type == 0) {
                                    loadLatestSetting();
                                }
                            }
                        } catch (JSONException e) {
                        }
                        break;
                }
            }
        };
        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        // Reads the upload string that CalendarEventWriter saved for this type.
        String string = PluginRely.getSPString(type == 1 ? "key_calendar_insert_upload_param2" :
                "key_calendar_insert_upload_param", "");
        if (TextUtils.isEmpty(string)) {
            LOG.E(TAG, fromConfig ? "获取配置，设置成功后toUploadSuccessSettingParams" + " -- " + "参数丢失" :
                    "之前有添加日历提醒成功，且未上传成功，此时触发上传" + "---" + "参数丢失");
            // Missing data still reloads the configuration for a type-0 call made outside the
            // config flow, as a successful report would.
            if (!fromConfig && type == 0) {
                loadLatestSetting();
            }
            return;
        }
        // The saved string has the form productId;start;end; so p1;1000;2000; splits into exactly
        // three fields, because split drops the trailing empty field.
        String[] split = string.split(";");
        params.put("productId", split[0]);
        params.put("execStartTime", split[1]);
        params.put("execEndTime", split[2]);
        PluginRely.addSignParam(params);
        // type is added after addSignParam has run on the other parameters.
        params.put("type", String.valueOf(type));
        String url = URL.URL_CALENDAR_REPORT + Util.getSortedParamStr(params);
        PluginRely.getUrlString(false, PluginRely.appendURLParam(url), pluginHttpListener, null);
    }

}
