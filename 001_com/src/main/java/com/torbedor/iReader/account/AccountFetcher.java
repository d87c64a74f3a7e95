/*
 * Obtains the device's account name from the registration server and stores it in the shared
 * Account. fetch() builds a POST from device identifiers, common parameters and any cached earlier
 * name, then sends it through HttpsChannel. parseResponse() turns the JSON reply into an account
 * update. On a network error or a rejected reply the request is retried, up to MAX_RETRY_COUNT
 * extra times. The listener gets onStart before each post and one onResult when the chain ends,
 * and success then triggers the login side effects in onAccountFetched(). resultCode,
 * accountChangeCallback, isActive(), prepareRequest() and appendCommonParams() come from
 * AccountSigner.
 */
package com.torbedor.iReader.account;

import android.content.Intent;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.adThird.AdEventReporter;
import com.torbedor.iReader.adThird.AdThirdHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AccountCache;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import sudu.report.Reporter;
import sudu.reyun.ReyunLogger;
import sudu.stat.Statistics;

public class AccountFetcher extends AccountSigner {
    /**
     * Counts extra attempts, not total ones: retryCount goes 0, 1, 2, 3, so one chain makes at
     * most 4 posts before the failure is reported.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final int REFRESH_INTERVAL_MS = 5000;
    /**
     * Static, so the debounce is shared by every instance; 0 means no request yet.
     */
    private static long lastRefreshTime = 0;
    private AccountListener listener;
    private HttpsChannel httpTask;
    private int retryCount;
    /**
     * Set only on the first attempt (retryCount 0), so the duration reported at the end covers all
     * retries.
     */
    private long requestStartTime;

    /**
     * Runs only after a successful parse and after the listener has received onResult(true). It
     * marks the ad helper as logged in, sends a report, pings the welfare page and tells
     * Statistics that the user is ready.
     */
    private void onAccountFetched() {
        AdThirdHelper.updateLoginState(1);
        AdThirdHelper.onLogin();
        new Reporter().report("usr");
        ReyunLogger.log("获取j号成功");
        LOG.I("common_reyun", "获取j号成功 userName: >>>>>> " + PluginRely.getUserName());
        notifyWelfareRefresh();
        Statistics.getInstance().onUserReady();
    }

    /**
     * Keys come from RequestParams, and the inherited appendCommonParams adds the shared fields;
     * fetch() may add "pusr" afterwards.
     */
    private Map<String, String> buildRequestParams() {
        Map<String, String> params = new ArrayMap<>();
        params.put(RequestParams.KEY_IMEI, DeviceInfor.getIMEI());
        params.put(RequestParams.KEY_CHANNEL_ID, Device.CHANNEL_ID);
        params.put(RequestParams.KEY_VERSION_ID, Device.APP_UPDATE_VERSION);
        params.put(RequestParams.KEY_DEVICE, DeviceInfor.mModelNumber);
        appendCommonParams(params);
        return params;
    }

    /**
     * Returns true only when code is 0, the body has name and regType, and the change callback (if
     * set) allows the switch. A missing name or regType makes getString throw, which is reported
     * as a parse error. resultCode is stored for the listener.
     */
    private boolean parseResponse(String json, String url, Map<String, String> requestParams) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            resultCode = jsonObject.getInt(ResponseKeys.KEY_CODE);
            if (resultCode == 0) {
                JSONObject body = jsonObject.getJSONObject(ResponseKeys.KEY_BODY);
                String j = body.getString(ResponseKeys.KEY_NAME);
                LOG.I("common_reyun", "\t解析i号成功 userName: >>>>>> " + j);
                String regType = body.getString(ResponseKeys.KEY_REG_TYPE);
                String zyeid = body.optString(ResponseKeys.KEY_ZYE_ID, "");
                // A name that arrives without a zyeId is reported but still accepted.
                if (!TextUtils.isEmpty(j) && TextUtils.isEmpty(zyeid)) {
                    reportUserInfoLost(json, url, requestParams, "zyeid缺失", null);
                }
                // A veto returns false without a report, so fetch() handles it like a bad reply
                // and retries.
                if (accountChangeCallback != null && !accountChangeCallback.onBeforeAccountChange(Account.getInstance().getUserName(), j)) {
                    return false;
                }
                // Replaces the account with the new name and regType; the other fields are passed
                // as empty strings or null.
                Account.getInstance().updateAccount("", "", null, j, regType, "", "", "");
                Account.getInstance().setZyeId(zyeid);
                return true;
            }
            reportUserInfoLost(json, url, requestParams, "接口响应信息", null);
        } catch (Exception e) {
            e.printStackTrace();
            reportUserInfoLost(json, url, requestParams, "解析异常", e);
        }
        return false;
    }

    /**
     * Bundles the raw reply, the URL and the request parameters (serialized to a JSON string)
     * under the "user_info_lost" tag, and uses the overload with the throwable only when one
     * exists.
     */
    private static void reportUserInfoLost(String netResult, String url, Map<String, String> requestParams, String errorMsg, Throwable exception) {
        Map<String, String> threadInfo = new HashMap<>();
        threadInfo.put("net_result", netResult);
        threadInfo.put("url", url);
        threadInfo.put("post_data", JSON.toJSONString(requestParams));
        if (exception == null) {
            PluginRely.reportCustomErr(errorMsg, "user_info_lost", threadInfo);
        } else {
            PluginRely.reportCustomErr(errorMsg, "user_info_lost", exception, threadInfo);
        }
    }

    /**
     * Acts only while the welfare page is showing; a local broadcast reaches receivers in this
     * app's process only.
     */
    private void notifyWelfareRefresh() {
        if (!PluginRely.isInWelfare()) {
            return;
        }
        LOG.I("common_reyun", "获取j号成功,当前处于福利页，检查福利页链接j号是否为null ");
        Intent intent = new Intent();
        intent.setAction("dj.action.welfare.refresh.username");
        LocalBroadcastManager instance = LocalBroadcastManager.getInstance(APP.getAppContext());
        instance.sendBroadcast(intent);
    }


    public void fetch() {
        long currentTime = System.currentTimeMillis();
        // abs also skips the request if the clock moved backwards by less than 5000 ms. Retries
        // clear lastRefreshTime before calling fetch, so they are not debounced.
        if (Math.abs(currentTime - lastRefreshTime) < REFRESH_INTERVAL_MS) {
            return; // 防抖：距上次请求不足 REFRESH_INTERVAL_MS 时忽略本次请求
        }
        lastRefreshTime = currentTime;

        // Inherited setup runs before every attempt, retries included.
        prepareRequest();
        if (retryCount == 0) {
            requestStartTime = System.currentTimeMillis();
        }
        Map<String, String> params = buildRequestParams();
        // The cached name is sent as "pusr" only when it is non-empty.
        String oldUname = AccountCache.getCachedAccount(); // 获取缓存的用户名
        if (!TextUtils.isEmpty(oldUname)) {
            LOG.I("缓存帐号:", oldUname);
            params.put("pusr", oldUname); // 上报缓存的用户名
        } else {
            LOG.I("缓存帐号:", "无缓存账号");
        }
        String url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_K12_REGIST);
        // Only event codes 0 (network failure) and 5 (response text in msg) are handled; any other
        // code is ignored.
        httpTask = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object msg) {
                switch (what) {
                    case 0:
                        // When isActive() is false, the result is dropped: no retry and no
                        // listener call.
                        if (!isActive())
                            break;
                        if (retryCount < MAX_RETRY_COUNT) {
                            retryCount++;
                            lastRefreshTime = 0;
                            fetch();
                        } else {
                            AdEventReporter.reportRegisterResult(System.currentTimeMillis() - requestStartTime, retryCount, false, "", "网络异常");
                            if (listener != null) {
                                // -1 stands for a network failure, because no response set
                                // resultCode.
                                listener.onResult(false, -1);
                            }
                        }
                        break;
                    case 5:
                        if (!isActive())
                            break;
                        if (!parseResponse((String) msg, url, params)) {
                            if (retryCount < MAX_RETRY_COUNT) {
                                retryCount++;
                                lastRefreshTime = 0;
                                fetch();
                            } else {
                                AdEventReporter.reportRegisterResult(System.currentTimeMillis() - requestStartTime, retryCount, false, "", "Json解析失败");
                                if (listener != null) {
                                    // Passes the last stored resultCode. After a veto that is 0;
                                    // if the reply failed before its code was read, the value is
                                    // the one left by an earlier attempt.
                                    listener.onResult(false, resultCode);
                                }
                            }
                        } else {
                            if (listener != null) {
                                listener.onResult(true, resultCode);
                            }
                            // The new name is read back from Account after updateAccount stored
                            // it.
                            AdEventReporter.reportRegisterResult(System.currentTimeMillis() - requestStartTime, retryCount, true, Account.getInstance().getUserName(), "");
                            onAccountFetched();
                        }
                        break;
                }
            }
        });
        // Fires once per post, so with retries the listener can see onStart up to 4 times.
        if (listener != null) {
            listener.onStart();
        }
        httpTask.onPost(url, params);
    }

    public void setListener(AccountListener listener) {
        this.listener = listener;
    }

    class RequestParams {
        static final String KEY_IMEI = "imei";
        static final String KEY_CHANNEL_ID = "channelId";
        static final String KEY_VERSION_ID = "versionId";
        static final String KEY_DEVICE = "device";
    }

    /**
     * parseResponse reads code, body, name, regType and zyeId from these keys.
     */
    class ResponseKeys {
        static final String KEY_CODE = "code";
        static final String KEY_BODY = "body";
        static final String KEY_NAME = "name";
        static final String KEY_NICK = "nick";
        static final String KEY_REG_TYPE = "regType";
        static final String KEY_ZYE_ID = "zyeId";
        static final String KEY_PHONE = "phone";
    }

    class UserInfoKeys {
        static final String KEY_STATUS = "Status";
        static final String KEY_OK = "OK";
        static final String KEY_DATA = "Data";
        static final String KEY_RGT = "Rgt";
        static final String KEY_USER_NAME = "UserName";
        static final String KEY_NICK_NAME = "NickName";
        static final String KEY_USER_TOKEN = "UserToken";
        static final String KEY_USER_INFO = "userInfo";
        static final String KEY_PHONE = "phone";
        static final String KEY_ZYEID = "zyeid";
    }
}
