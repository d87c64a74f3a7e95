/*
 * Records tracking events in local storage from a background task and uploads them on a repeating
 * timer. track drops events by context, type, stored-record limit and allowed codes. It saves the
 * rest as records whose payload is JSON holding appid, channel and token merged with the caller's
 * payload. Uploads are driven by MSG_REPORT on a main-looper handler: stuffAfterConfigFetched
 * schedules the first one when tracking is enabled. reportTrackData then loads and clears the
 * store, posts the records, and schedules the next message after the request. When the upload
 * fails, the loaded records are saved back.
 */
package com.ap.android.trunk.sdk.core.track;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.APFuncModule;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.JsonMapper;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.MapUtils;
import com.ap.android.trunk.sdk.core.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import fendevia.http.HttpCallback;

/**
 * 模块功能的核心类
 */
public class APTrack extends APFuncModule {

    private static final String TAG3 = "APTrack";

    /**
     * instance for current class
     */
    private static APTrack instance;

    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * 上报消息
     */
    private static final int MSG_REPORT = 101;

    /**
     * Built when the class initialises; its constructor calls APCore.getContext(), so that context
     * must exist before APTrack is first used.
     */
    private static ReportHandler handler = new ReportHandler();

    /**
     * Starts at 0, so the first registration always passes the one-second check.
     */
    private static long lastInitTime;

    private static class ReportHandler extends Handler {

        public ReportHandler() {
            // 使用 main looper
            super(APCore.getContext().getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REPORT) {
                LogUtils.v(TAG3, "receive report msg, start report now.");
                try {
                    reportTrackData();
                } catch (Exception e) {
                    LogUtils.w(TAG3, "", e);
                }
            }
        }
    }

    /**
     * 模块初始化入口
     */
    public static void registerLifecycleCallbacks(Context context) {
        long curr = System.currentTimeMillis();
        // track 模块初始化不能高频调用
        if (curr >= lastInitTime && (curr - lastInitTime) <= MILLIS_PER_SECOND) {
            LogUtils.v(TAG3, "APTrack module init frequently in a very short period, ignore ...");
            return;
        }
        lastInitTime = curr;
        if (instance != null) { // 释放本模块注册的引用
            // Removing queued MSG_REPORT stops the running report cycle; a new cycle starts only
            // when stuffAfterConfigFetched schedules one.
            handler.removeMessages(MSG_REPORT);
            instance = null;
        }

        instance = new APTrack(context);
    }

    public APTrack(Context context) {
        super(context, "", "", false);
    }


    /**
     * 调用跟踪事件
     * @param context context
     * @param type 类型
     * @param code 点
     * @param payload 信息
     * @param ts 时间
     */
    public static void track(Context context, String type, int code, Map<String, Object> payload, long ts) {
        if (context == null) {
            return;
        }
        // Events of this type are dropped before any config is read or anything is stored.
        if (type.equals("try/catch")) {
            return;
        }
        LogUtils.i(TAG3, "track data:" + type + "," + code + "," + ts);
        final TrackConfig trackConfig = TrackConfig.from(context);
        // Default cap of 50 stored records when no tracking config is present.
        int tempSize = 50;
        if (trackConfig.isNotEmpty()) {
            tempSize = trackConfig.getMaxRecords();
        }
        final int limit = tempSize;
        TaskExecutor.execute(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                List<TrackRecord> records;
                try {
                    records = TrackStorage.loadRecords(context);
                } catch (Exception e) {
                    records = null;
                    LogUtils.w(TAG3, "", e);
                }
                // The cap counts records already stored; a null or failed load counts as 0. With a
                // limit of 50 and 50 stored, the new event is dropped.
                if ((records != null ? records.size() : 0) >= limit) {
                    LogUtils.i(TAG3, "saved track data size exceeds the limited size, ignore it.");
                    return null;
                }

                // 是否存储
                List<Integer> allowedCodes = trackConfig.getAllowedCodes();
                // A null or empty allowed list accepts every code; with [1001, 1002], code 1003 is
                // rejected.
                boolean should = (allowedCodes == null || allowedCodes.size() == 0) || allowedCodes.contains(code);
                if (!should) {
                    LogUtils.i(TAG3, "this track data was rejected to be reported, ignore it.");
                    return null;
                }

                TrackRecord trackRecord = new TrackRecord();
                trackRecord.setTimestamp(String.valueOf(ts));
                trackRecord.setType(type);
                trackRecord.setCode(String.valueOf(code));

                // Payload entries are added after the base keys, so a payload key such as "appid"
                // replaces the APCore value.
                final Map<String, Object> infoMap = CoreUtils.toMap(new String[]{"appid", "channel", "token"}, new Object[]{APCore.getAppId(), APCore.getChannelId(), APCore.getToken()});
                if (payload != null && !payload.isEmpty()) {
                    infoMap.putAll(payload);
                }
                JSONObject jo = new JSONObject(infoMap);
                // The merged map is stored as a JSON string and parsed again at upload time.
                trackRecord.setPayload(jo.toString());

                // 存储
                TrackStorage.saveRecord(context, trackRecord);
                LogUtils.i(TAG3, "track data save complete.");
                return null;
            }
        }, new Void[0]);
    }

    /***
     * 上报本地存储的跟踪事件
     */
    private static void reportTrackData() {

        LogUtils.i(TAG3, "reporting...");
        // The upload URL is read once, when the report starts, and used for this whole cycle.
        final TrackConfig trackConfig = TrackConfig.from(APCore.getContext());
        final String url = trackConfig.getReportUrl();

        TaskExecutor.execute(new AsyncTask<Void, Void, List<TrackRecord>>() {
            @Override
            protected List<TrackRecord> doInBackground(Void... params) {
                List<TrackRecord> records = TrackStorage.loadRecords(APCore.getContext());
                // The store is cleared right after loading, so events tracked during the upload go
                // into an empty store. Failed records come back later through resaveRecords.
                TrackStorage.clearRecords(APCore.getContext());

                return records;
            }

            @Override
            protected void onPostExecute(final List<TrackRecord> list) {
                super.onPostExecute(list);

                final TrackConfig cfg = TrackConfig.from(APCore.getContext());

                if (list == null || list.size() == 0) {
                    LogUtils.i(TAG3, "no data need to be reported,finish");
                    // Even an empty store schedules the next report. The interval is in seconds;
                    // for example, 300 gives a 300000 ms delay.
                    handler.sendEmptyMessageDelayed(MSG_REPORT, cfg.getReportInterval() * MILLIS_PER_SECOND);
                    LogUtils.i(TAG3, "track interval：" + cfg.getReportInterval());
                    return;
                }

                LogUtils.i(TAG3, "waiting to be reported data size: " + list.size());

                List<Map<String, Object>> objectList = new ArrayList<>();

                for (TrackRecord e : list) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", e.getType());
                    map.put("code", e.getCode());
                    map.put("ts", e.getTimestamp());

                    try {
                        JSONObject jo = new JSONObject(e.getPayload());
                        // The payload is sent as {"tag":"","msg":"","info":<stored JSON>}; if the
                        // stored payload is not valid JSON, the entry goes without a payload.
                        map.put("payload", MapUtils.toMap(new String[]{"tag", "msg", "info"}, new Object[]{"", "", jo}));
                    } catch (JSONException ex) {
                        LogUtils.w(TAG3, "", ex);
                    }

                    objectList.add(map);
                }


                Map<String, Object> map = new HashMap<>();
                // Request body shape: {"trackings":[{"type","code","ts","payload"}, ...]}.
                map.put("trackings", objectList);

                CoreUtils.postData(APCore.getContext(), url, true, map, new HttpCallback() {
                    @Override
                    public void before() {
                    }

                    // The next report is scheduled here, not in success or error, so the cycle
                    // continues whatever the outcome.
                    @Override
                    public void after() {
                        // Repeat report
                        handler.sendEmptyMessageDelayed(MSG_REPORT, cfg.getReportInterval() * MILLIS_PER_SECOND);
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void success(Object BaseNetworkData) {
                        // The response is expected as a JSON string whose "code" field is 200.
                        String data = (String) BaseNetworkData;
                        handleResponse(data);
                    }

                    @Override
                    public void error(String errorMsg) {
                        reportFailure(errorMsg);
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int code = JsonMapper.getInt(jsonObject, "code");
                            // Any other code, or a body that is not JSON, is treated as a failure
                            // and the records are saved again.
                            if (code == 200) {
                                LogUtils.i(TAG3, "report success.");
                            } else {
                                reportFailure("server response code not equal 200");
                            }
                        } catch (JSONException e) {
                            reportFailure("server response msg not json format");
                        }
                    }

                    private void reportFailure(String errorMsg) {
                        LogUtils.i(TAG3, "track report failed:" + errorMsg);
                        // Resave the data when failed to report
                        TaskExecutor.execute(new AsyncTask<Void, Void, Integer>() {
                            @Override
                            @SuppressLint("WrongThread")
                            protected Integer doInBackground(Void... params) {
                                LogUtils.i(TAG3, "resave report failed track data: " + list.size());
                                // list is the snapshot removed from storage at load time; saving
                                // it again returns those records for the next cycle.
                                TrackStorage.resaveRecords(APCore.getContext(), list);
                                final List<TrackRecord> browseTrackRecords = TrackStorage.loadRecords(APCore.getContext());
                                LogUtils.i(TAG3, "data need to be reported after resave: " + browseTrackRecords.size());
                                return 1;
                            }

                            @Override
                            protected void onPostExecute(Integer integer) {
                                super.onPostExecute(integer);
                            }
                        }, new Void[0]);

                    }
                });
            }
        }, new Void[0]);
    }

    @Override
    protected void activityOnPause(Activity activity) {

    }

    @Override
    protected void activityOnResume(Activity activity) {

    }

    @Override
    protected String getModuleConfigType() {
        return "TrackingConfig";
    }


    @Override
    protected void stuffInConstructor() {

    }


    @Override
    protected void stuffAfterConfigFetched() {
        LogUtils.v(TAG3, "stuffAfterConfigFetched() : " + APCore.getContext());
        final TrackConfig trackConfig = TrackConfig.from(APCore.getContext());
        // The lifecycle monitor and the first report start only when the config is present and
        // enabled. The first upload waits reportInterval seconds.
        if (trackConfig.isNotEmpty() && trackConfig.isEnabled()) {
            TrackLifecycleMonitor.registerLifecycleCallbacks((Application) APCore.getContext(), trackConfig);
            handler.sendEmptyMessageDelayed(MSG_REPORT, trackConfig.getReportInterval() * 1000);
        }
    }


}
