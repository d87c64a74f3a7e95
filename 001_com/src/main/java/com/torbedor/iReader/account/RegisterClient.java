/*
 * Registers this device with the server by posting a signed form of device and channel
 * identifiers, plus any cached account name, and adopts the returned user name as the current
 * account. A static timestamp throttles fresh attempts. A network failure or a rejected or
 * unparseable response starts another attempt from inside the listener, up to MAX_RETRIES extra
 * posts. Every attempt calls callback.onStart(). Only the final outcome reaches callback.onResult
 * and AdEventReporter.reportRegisterResult. Success then triggers analytics, tracing and a
 * welfare-page refresh. Parse failures are also reported through PluginRely.reportCustomErr.
 */
package com.torbedor.iReader.account;

import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.adThird.SensorsEventTracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CachedAccountStore;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.user.NewUserLogger;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import register.RegisterBodyHandler;
import stats.UserStatReporter;
import trace.TraceLogger;

/**
 * 向服务器发送设备信息，请求注册账号
 */

public class RegisterClient extends AccountSigner {
    /**
     * Static, so the five-second throttle spans every RegisterClient instance in the process.
     */
    private static long lastRequestTime = 0;
    private static final int MIN_INTERVAL_MS = 5000;
    private RegisterCallback callback;
    private HttpsChannel mHttpChannel;
    // 重试统计
    private int retryCount = 0;
    // 请求开始时间（毫秒）
    private long requestStartTime = 0;

    /**
     * Retries on top of the first post. With this value a request makes at most 4 posts, and the
     * final failure report carries retryCount 3.
     */
    private static final int MAX_RETRIES = 3;

    class DeviceParamKeys {

        static final String IMEI = "imei";
        static final String DEVICE = "device";
        static final String CHANNEL_ID = "channelId";
        static final String VERSION_ID = "versionId";
    }

    // 发送register之后的response的格式。
    class RegisterResponseKeys {

        static final String CODE = "code";
        static final String BODY = "body";
        static final String NAME = "name";
        static final String REG_TYPE = "regType";
        static final String NICK = "nick";
        static final String ZYE_ID = "zyeId";
        static final String PHONE = "phone";
    }

    class LoginResponseKeys {

        static final String STATUS = "Status";
        static final String OK = "OK";
        static final String DATA = "Data";
        static final String USER_NAME = "UserName";
        static final String RGT = "Rgt";
        static final String NICK_NAME = "NickName";
        static final String USER_TOKEN = "UserToken";
        static final String ZYEID = "zyeid";
        static final String USER_INFO = "userInfo";
        static final String PHONE = "phone";
    }

    /**
     * Returns true only after the new user name is stored in Account. Every false path except an
     * accountChangeCallback veto also files an error report.
     */
    private boolean parseRegisterResponse(String result, String url, Map<String, String> params) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Stored in the errno field, so the listener can pass the server code to
            // callback.onResult after the last retry.
            errno = jsonObject.getInt(RegisterResponseKeys.CODE);
            if (errno != 0) {
                reportRegisterError(result, url, params, "接口响应信息", null);
                return false;
            }

            JSONObject body = jsonObject.getJSONObject(RegisterResponseKeys.BODY);
            String userName = body.getString(RegisterResponseKeys.NAME); // j号
            RegisterBodyHandler.handle(body);
            LOG.I("common_reyun", "\t解析i号成功 userName: >>>>>> " + userName);

            // getString throws when regType is absent. That lands in the catch and counts as a
            // parse failure.
            String reType = body.getString(RegisterResponseKeys.REG_TYPE);
            // A missing zyeId is reported but does not fail registration; Account then gets an
            // empty string.
            String zyeid = body.optString(RegisterResponseKeys.ZYE_ID, "");
            if (!TextUtils.isEmpty(userName) && TextUtils.isEmpty(zyeid)) {
                reportRegisterError(result, url, params, "zyeid缺失", null);
            }
            if (accountChangeCallback != null) {
                // Returning false here vetoes the switch. The listener then treats the veto like
                // any failed parse and may retry.
                if (!accountChangeCallback.onBeforeAccountChange(Account.getInstance().getUserName(), userName)) {
                    return false;
                }
            }
            Account.getInstance().setAccountInfo("", "", null, userName, reType, "", "", "");

            Account.getInstance().setZyeId(zyeid);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            reportRegisterError(result, url, params, "解析异常", e);
            return false;
        }
    }

    private void notifyWelfareRefresh() {
        // 如果在福利页面，通知刷新福利页面
        if (PluginRely.isInWelfare()) {
            LOG.I("common_reyun", "获取j号成功,当前处于福利页，检查福利页链接j号是否为null ");
            Intent mIntent = new Intent();
            mIntent.setAction("dj.action.welfare.refresh.username");
            LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(mIntent);
        }
    }

    /**
     * Attaches the raw response, the URL and the posted form serialized as JSON. The overload with
     * a Throwable is used only when an exception caused the report.
     */
    private static void reportRegisterError(String netResult, String url, Map<String, String> postData, String errorMessage, Throwable throwable) {
        // 注册请求回结果，出现异常时，上报
        Map<String, String> pageParam = new HashMap<>();
        pageParam.put("net_result", netResult);
        pageParam.put("url", url);
        pageParam.put("post_data", JSON.toJSONString(postData));
        if (throwable == null) {
            PluginRely.reportCustomErr(errorMessage, "user_info_lost", pageParam);
        } else {
            PluginRely.reportCustomErr(errorMessage, "user_info_lost", throwable, pageParam);
        }
    }

    private Map<String, String> buildRegisterParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put(DeviceParamKeys.IMEI, DeviceInfor.getIMEI());
        params.put(DeviceParamKeys.CHANNEL_ID, Device.CHANNEL_ID);
        params.put(DeviceParamKeys.VERSION_ID, Device.APP_UPDATE_VERSION);
        params.put(DeviceParamKeys.DEVICE, DeviceInfor.mModelNumber);
        // Runs after the four device keys are in the map, so it sees them. The optional pusr key
        // is added by the caller afterwards.
        AccountSigner.addSignParams(params);
        return params;
    }

    private void onRegisterSuccess() {
        // 获取j号成功
        SensorsEventTracker.dispatchScene(1);
        SensorsEventTracker.report();
        new UserStatReporter().report("usr");
        TraceLogger.log("获取j号成功");
        LOG.I("common_reyun", "获取j号成功 userName: >>>>>> " + PluginRely.getUserName());
        notifyWelfareRefresh();
        NewUserLogger.getInstance().onRegistered();
    }

    /**
     * 请求注册
     */
    public void requestRegister() {
        final long currTime = System.currentTimeMillis();
        // Math.abs also blocks requests when the clock moves backwards within 5 s. A retry is
        // fired from inside the response, so retries are not subject to the 5 s throttle.
        if (retryCount == 0 && Math.abs(currTime - lastRequestTime) < MIN_INTERVAL_MS) {
            return;
        }
        // Updated on retries as well. A fresh request within 5 s of the last retry is therefore
        // dropped.
        lastRequestTime = currTime;
        prepareRequest();
        // Set only on the first attempt, so the reported cost spans all retries. Example: first
        // post at 0 ms, three retries, final failure at 9000 ms gives costTime 9000 and retryCount
        // 3.
        if (retryCount == 0) {
            requestStartTime = System.currentTimeMillis();
        }
        final Map<String, String> params = buildRegisterParams();
        // 增加缓存账号
        String cachedAccount = CachedAccountStore.getCachedAccount();
        // The cached account, when present, goes in as pusr; an empty cache leaves the key out.
        if (!TextUtils.isEmpty(cachedAccount)) {
            LOG.I("缓存帐号:", cachedAccount);
            params.put("pusr", cachedAccount);
        } else {
            LOG.I("缓存帐号:", "无缓存账号");
        }
        final String url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_K12_REGIST);
        mHttpChannel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object msg) {
                switch (what) {
                    case 0:
                        // When shouldHandleResponse() is false, the event is dropped with no
                        // retry, report or callback.
                        if (!shouldHandleResponse()) return;
                        // 网络错误重试逻辑
                        if (retryCount < MAX_RETRIES) {
                            // Incremented before recursing, so the nested call skips the throttle
                            // and keeps requestStartTime.
                            retryCount++;
                            requestRegister();
                        } else {
                            // 上报注册失败
                            long costTime = System.currentTimeMillis() - requestStartTime;
                            AdEventReporter.reportRegisterResult(costTime, retryCount, false, "", "网络异常");
                            if (callback != null) {
                                callback.onResult(false, -1);
                            }
                        }
                        break;
                    case 5:
                        if (!shouldHandleResponse()) return;
                        boolean isSuccess = parseRegisterResponse((String) msg, url, params);
                        if (!isSuccess) {
                            if (retryCount < MAX_RETRIES) {
                                retryCount++;
                                requestRegister();
                            } else {
                                // 上报注册失败
                                long costTime = System.currentTimeMillis() - requestStartTime;
                                AdEventReporter.reportRegisterResult(costTime, retryCount, false, "", "Json解析失败");
                                if (callback != null) {
                                    // Passes the last server code from errno. After a JSON
                                    // exception this is whatever was parsed last.
                                    callback.onResult(false, errno);
                                }
                            }
                        } else {
                            // 注册成功
                            if (callback != null) {
                                callback.onResult(true, errno);
                            }
                            // 上报注册成功
                            long costTime = System.currentTimeMillis() - requestStartTime;
                            AdEventReporter.reportRegisterResult(costTime, retryCount, true, Account.getInstance().getUserName(), "");
                            onRegisterSuccess();
                        }
                        break;
                }
            }
        });

        if (callback != null) {
            // Called on every attempt, retries included. A callback can therefore see up to 4
            // onStart calls but only one onResult.
            callback.onStart();
        }
        mHttpChannel.onPost(url, params);
    }

    public void setCallback(RegisterCallback callback) {
        this.callback = callback;
    }
}
