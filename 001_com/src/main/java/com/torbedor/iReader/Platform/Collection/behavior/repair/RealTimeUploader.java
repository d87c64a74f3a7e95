/*
 * Sends one analytics event to the real-time behavior endpoint, doing all its network work inside
 * run. Each constructor stores an event id plus one payload form: a segmentation map, a JSON
 * object or a raw string. run picks the matching builder, adds device and account fields, a topic
 * and a signature, then posts the form. An optional EventConfig passed through setConfig can
 * replace the map payload, supply a logAdapter value and receive success or failure callbacks.
 * Failures that no listener handles are handed to BEvent for storage, in the payload form the
 * uploader was built with.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.iReader.app.AppConfig;

public class RealTimeUploader implements Runnable {

    public static final String REAL_TIME_EVENT = "Event_RealTime";
    public static final String TOPIC_KEY = "topic";
    /**
     * Per instance: set by the constructor, and a "topic" key in a segmentation map changes it for
     * this uploader only.
     */
    private String topic = AppConfig.DEFAULT_TOPIC;


    /**
     * Sent as event_id; a null or empty id is sent as an empty string.
     */
    private String eventId;
    /**
     * When non-null this payload wins over dataJson and segmentation in run.
     */
    private String dataString;
    /**
     * Only read when dataString and dataJson are both null; its "topic" entry becomes the topic
     * instead of a parameter.
     */
    private Map<String, String> segmentation;
    /**
     * Null unless setConfig is called; every use checks for null first.
     */
    private EventConfig config;
    private JSONObject dataJson;
    /**
     * Yields logAdapter "A1" only when the config supplies no logAdapter of its own.
     */
    private boolean logAdapterEnabled;

    /**
     * Map payload with the default topic, which the map itself may still override when the payload
     * is built.
     */
    public RealTimeUploader(String eventId, Map<String, String> segmentation) {
        topic = AppConfig.DEFAULT_TOPIC;
        this.segmentation = segmentation;
        this.eventId = eventId;
    }

    public RealTimeUploader(String topic, String eventId, JSONObject dataJson,boolean logAdapterEnabled) {
        if(StringUtils.isEmpty(topic)){
            // Assigns this instance's topic only.
            this.topic = AppConfig.DEFAULT_TOPIC;
        } else {
            this.topic = topic;
        }
        this.eventId = eventId;
        this.dataJson = dataJson;
        this.logAdapterEnabled = logAdapterEnabled;
    }

    public RealTimeUploader(String topic, String eventId, JSONObject dataJson) {
        if(StringUtils.isEmpty(topic)){
            this.topic = AppConfig.DEFAULT_TOPIC;
        } else {
            this.topic = topic;
        }
        this.eventId = eventId;
        this.dataJson = dataJson;
    }

    /**
     * Raw string payload; an empty string is sent as "{}" params.
     */
    public RealTimeUploader(String eventId, String dataString) {
        topic = AppConfig.DEFAULT_TOPIC;
        this.eventId = eventId;
        this.dataString = dataString;
    }

    public RealTimeUploader(String eventId, Map<String, String> segmentation,boolean logAdapterEnabled) {
        topic = AppConfig.DEFAULT_TOPIC;
        this.segmentation = segmentation;
        this.logAdapterEnabled = logAdapterEnabled;
        this.eventId = eventId;
    }


    /**
     * Builds the data field as {event_id, params}. A config whose param data is a fastjson JSON
     * value takes precedence, and the map is ignored, including any topic entry. Otherwise entries
     * with an empty key or a null value are dropped, and a "topic" entry sets this.topic instead
     * of becoming a param: {topic: t1, page: home} yields params {page: home} and topic t1.
     */
    private String buildParamsFromMap(Map<String, String> segmentation) {
        String dataParams = "";


        if(config != null && (config.getParamData() instanceof JSON)){
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            json.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            json.put("params", config.getParamData());
            dataParams = json.toString();

            return dataParams;
        }

        try {
            JSONObject json = new JSONObject();

            if (segmentation != null && !segmentation.isEmpty()) {
                for (Map.Entry<String, String> entry : segmentation.entrySet()) {
                    if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                        continue;
                    }
                    //自定义topic
                    if(TextUtils.equals(TOPIC_KEY, entry.getKey())){
                        // This runs before run puts topic into the form, so the override reaches
                        // the request.
                        topic = entry.getValue();
                        continue;
                    }
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            // Local object that shadows the dataJson field; it wraps the params built above.
            JSONObject dataJson = new JSONObject();
            dataJson.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            dataJson.put("params", json);

            dataParams = dataJson.toString();
        } catch (JSONException e) {
            LOG.e("buildDataParams fail::", e);
            // On a JSON error the whole data field becomes an empty object.
            dataParams = "{}";
        }
        return dataParams;
    }

    /**
     * Null params are sent as the string "{}" rather than as an object.
     */
    private String buildParamsFromJson(JSONObject segmentation) {
        String dataParams = "";
        try {
            JSONObject json = new JSONObject();
            json.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);
            json.put("params", segmentation == null ? "{}" : segmentation);
            dataParams = json.toString();
        } catch (JSONException e) {
            LOG.e("buildDataParams fail::", e);
            dataParams = "{}";
        }

        return dataParams;
    }

    /**
     * Produces {event_id, params} with params kept as a string, so it is sent as a JSON string
     * value, not a nested object. The puts after the if block overwrite both keys in every case,
     * so the result does not depend on whether eventId is empty.
     */
    private String buildParamsFromString(String params) {
        String dataParams = "";
        try {
            JSONObject dataJson = new JSONObject();
            if (!TextUtils.isEmpty(eventId)) {
                dataJson.put("event_id", eventId);

                if (TextUtils.isEmpty(params)) {
                    dataJson.put("params", "{}");
                } else {
                    dataJson.put("params", params);
                }
            }

            dataJson.put("event_id", TextUtils.isEmpty(eventId) ? "" : eventId);

            dataJson.put("params",TextUtils.isEmpty(params)?"{}":params);

            dataParams = dataJson.toString();
        } catch (JSONException e) {
            LOG.e("buildDataParams fail::", e);
            dataParams = "{}";
        }

        return dataParams;
    }

    /**
     * Collects account, device, network and app fields into the JSON string sent as public_params;
     * ts is the current time in milliseconds as text. A JSONException leaves the result an empty
     * string.
     */
    private String buildPublicParams() {
        String publicParamsBuilder = "";
        try {
            JSONObject commonParams = new JSONObject();
            commonParams.put("user_id", Account.getInstance().getUserName());
            commonParams.put("device_id", DeviceInfoUtil.getDeviceId(BEvent.getAppContext()));

            commonParams.put("network", DeviceInfor.getNetAndApnType(BEvent.getAppContext()) + "");
            commonParams.put("channel_id", Device.CHANNEL_ID);

            commonParams.put("app_platform", "501656");
            commonParams.put("ts", System.currentTimeMillis() + "");
            commonParams.put("model", DeviceInfor.mBrand + " " + DeviceInfor.mModelNumber);
            commonParams.put("version_code", String.valueOf(22000056));
            commonParams.put("os_ver", DeviceInfor.mAndroidVersion);
            commonParams.put("inner_version", Device.APP_UPDATE_VERSION);
            commonParams.put("app_version", Device.APP_UPDATE_VERSION);
            commonParams.put("os_type", "android");
            commonParams.put("app_package", "com.dj.speed");
            commonParams.put("screen_size", DeviceInfoUtil.getScreenSize(BEvent.getAppContext()));
            commonParams.put("oper_sys_ver", DeviceInfor.mAndroidVersion);
            commonParams.put("oper_sys_rom", DeviceInfor.getRomId());
            commonParams.put("android_id", DeviceInfor.getAndroidId());
            commonParams.put("oaid",DeviceInfor.getOaid());

            publicParamsBuilder = commonParams.toString();
        } catch (JSONException e) {
        }

        return publicParamsBuilder;
    }

    protected void reportSuccess() {
        if (config != null && config.getUploadListener() != null) {
            config.getUploadListener().onSuccess();
        }
    }

    /**
     * A listener whose handleUploadFailure returns true takes over the failure. Otherwise the
     * event goes to BEvent using the first present payload among segmentation, dataJson and a
     * non-empty dataString.
     */
    protected void reportFailure() {
        LOG.d("realtime2 RealTimeUploader onUploadError mSegmentation: " + segmentation + " mConfig: " + config);
        if (config != null && config.getUploadListener() != null && config.getUploadListener().handleUploadFailure()) {
            //自定义保存
        } else {
            if (segmentation != null) {
                BEvent.addRealtimeFailedEvent(eventId, segmentation);
            } else {
                if (dataJson != null) {
                    BEvent.addRealtimeFailedEvent(eventId, dataJson.toString());
                } else if (!TextUtils.isEmpty(dataString)) {
                    BEvent.addRealtimeFailedEvent(eventId, dataString);
                }
            }
        }
    }

    public void setConfig(EventConfig config) {
        this.config = config;
    }

    /**
     * Runs the upload synchronously on the calling thread. A network type of -1 fails at once,
     * without a request. A 200 reply counts as success only when its body's code is 0; a 200 with
     * any other code triggers neither callback. Any other status, a null response or any exception
     * calls reportFailure.
     */
    @Override
    public void run() {
        try {
            int networkType = Device.getNetType();
            if (networkType == -1) {
                reportFailure();
                return;
            } else {
                HttpRequest request = new HttpRequest(1);

                ArrayMap<String, String> parmas = new ArrayMap<>();
                if (dataString != null) {
                    parmas.put("data", buildParamsFromString(dataString));
                }else if(dataJson != null){
                    parmas.put("data",buildParamsFromJson(dataJson));
                } else {
                    parmas.put("data", buildParamsFromMap(segmentation));
                }

                parmas.put("public_params", buildPublicParams());

                parmas.put("topic", topic);

                parmas.put("sign_type","MD5");

                // A non-empty logAdapter from the config wins over the logAdapterEnabled flag.
                if(null != config && !TextUtils.isEmpty(config.getLogAdapter())){
                    parmas.put("logAdapter",String.valueOf(config.getLogAdapter()));
                } else if(logAdapterEnabled){
                    parmas.put("logAdapter","A1");
                }
                // Added after every other entry, so the map given to getSign already holds the
                // complete form.
                parmas.put("sign", DeviceInfoUtil.getSign(parmas,"topic"));

                request.setParams(parmas);
                HttpResponse response = request.execute(URL.URL_REALTIME_BEHAVIOR_UPLOAD);
                if (response != null && response.statusCode == 200) {
                    // A body that is not valid JSON throws here and ends in reportFailure through
                    // the Exception catch.
                    if (new JSONObject(response.text).optInt("code", -1) == 0) {
                        reportSuccess();
                    }
                } else {
                    reportFailure();
                }
            }
        } catch (IOException e) {
            reportFailure();
            LOG.E("http", e.getMessage());
        } catch (Exception e) {
            reportFailure();
        }
    }
}
