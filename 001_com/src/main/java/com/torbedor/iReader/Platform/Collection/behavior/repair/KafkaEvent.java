/*
 * Builds one JSON event record holding a topic, a local timestamp, a block of device and account
 * fields, and the caller's own key/value pairs. toJsonString serializes buildEventJson. Each call
 * to buildEventJson reads the clock and the shared account, device and context state afresh, so
 * two calls on the same event can give different output. Any JSON error is logged and the partly
 * filled object is still returned.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.LOG;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KafkaEvent extends BaseEvent {


    private String topic;
    private Map<String, String> params;


    /**
     * Uses the event id "kafka" when the caller passes only a topic and parameters.
     */
    public KafkaEvent(String topic, Map<String, String> params) {
        this("kafka", topic, params);
    }

    public KafkaEvent(String event_id, String topic, Map<String, String> params) {
        super(event_id);
        this.topic = topic;
        this.params = params;
    }

    @Override
    public String toJsonString() {
        return buildEventJson().toString();
    }


    @Override
    @SuppressLint("SimpleDateFormat")
    JSONObject buildEventJson() {

        // The time is taken when the JSON is built, not when the event is constructed, and is
        // formatted in the device's default time zone.
        String picTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("topic", topic);
            jsonObject.put("time", picTime);
            jsonObject.put("public_params", buildPublicParams());
            jsonObject.put("params", buildParams());
        } catch (JSONException e) {
            LOG.E("UserCenter", "prepareEventJSON::" + e);
        }
        return jsonObject;
    }


    private JSONObject buildParams() {
        JSONObject jsonArray = new JSONObject();
        try {
            // A null or empty map yields "{}".
            if (params != null && !params.isEmpty()) {
                for (Map.Entry<String, String> map : params.entrySet()) {
                    // Entries with a null or empty key, or a null value, are dropped rather than
                    // failing the whole build.
                    if (!TextUtils.isEmpty(map.getKey()) && map.getValue() != null) {
                        jsonArray.put(map.getKey(), map.getValue());
                    }
                }
            }
        } catch (JSONException e) {
            LOG.E("UserCenter", "generateJsonArrForBizParams::" + e);
        }
        return jsonArray;
    }

    private JSONObject buildPublicParams() {
        JSONObject jObj = new JSONObject();
        try {
            // These values come from singletons and static device fields at build time, so they
            // reflect the state at upload, not at event creation.
            jObj.put("user_id", Account.getInstance().getUserName());
            jObj.put("device_id", DeviceInfoUtil.getDeviceId(BEvent.getAppContext()));
            // 内部序列号标示
            jObj.put("inner_version", DeviceInfoUtil.getInnerVersion(BEvent.getAppContext()));
            // 版本号
            jObj.put("version_code", String.valueOf(24046256));
            // 阅读渠道
            jObj.put("channel_id", Device.channelId);
            // 平台码，填写501656
            jObj.put("app_platform", "501656");
            // 手机型号
            jObj.put("model", DeviceInfor.mBrand + " " + DeviceInfor.mModelNumber);
            // 应用包名
            jObj.put("app_package", DeviceInfor.getApkPackageName());
            // SIM卡号
            jObj.put("sim_num", DeviceInfoUtil.getSimNumber(BEvent.getAppContext()));
            // SIM卡运营商
            jObj.put("sim_type", DeviceInfoUtil.getSimType(BEvent.getAppContext()));
            // 屏幕尺寸
            jObj.put("screen_size", DeviceInfoUtil.getScreenSize(BEvent.getAppContext()));
            // 操作系统版本
            jObj.put("oper_sys_ver", DeviceInfor.mAndroidVersion);
            // 操作系统ROM
            jObj.put("oper_sys_rom", DeviceInfor.getRomId());
            // 网络类型
            jObj.put("network", "" + DeviceInfor.getNetAndApnType(BEvent.getAppContext()));

        } catch (JSONException e) {
            LOG.E("UserCenter", "generateJsonObjForPublicParams fail::" + e);
        }
        return jObj;
    }

}
