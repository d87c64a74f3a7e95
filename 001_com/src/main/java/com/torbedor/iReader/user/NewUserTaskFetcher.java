/*
 * Requests the new-user task list over HTTP and reports the result through a TaskListCallback.
 * Each call stamps the wall-clock time, the elapsed-realtime value and a random UUID. These go to
 * onRequest and to whichever result callback fires, so a caller can match a result to its request.
 * The listener maps event 0 to onNoData. It parses the text of event 5 as an object with code, msg
 * and body. That gives onSuccess, onError, onNoData or onException. A null callback is allowed;
 * every invocation is guarded.
 */
package com.torbedor.iReader.user;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.AppConfig;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class NewUserTaskFetcher {
    public static String TAG = "WelfareTaskListFetcher";

    public interface TaskListCallback {
        void onRequest(long requestTime, long currentRequestTime, String request_id);

        void onSuccess(String json, long requestTime, long currentRequestTime, String request_id);

        void onException(String msg, long requestTime, long currentRequestTime, String request_id);

        void onNoData(long requestTime, long currentRequestTime, String request_id);

        void onError(int code, String msg, long requestTime, long currentRequestTime, String request_id);


    }

    public void fetchNewUserTaskList(TaskListCallback callback) {
        // These three locals are effectively final, which lets the anonymous listener below
        // capture them and return the same values in every result callback.
        long currentRequestTime = System.currentTimeMillis();
        long requestTime = SystemClock.elapsedRealtime();
        String requestId = UUID.randomUUID().toString();
        if(callback != null){
            callback.onRequest(currentRequestTime, requestTime, requestId);
        }
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener(){

            @Override
            public void onHttpEvent(AbsHttpChannel channel, int what, Object arg1) {
                // Events other than 0 and 5 are ignored, so for them the caller gets onRequest but
                // no result.
                switch (what) {
                    case 0:
                        if (callback != null) {
                            callback.onNoData(currentRequestTime, requestTime, requestId);
                        }
                        break;
                    case 5:
                        String data = (String) arg1;
                        if (StringUtil.isEmpty(data)) {
                            if (callback != null) {
                                callback.onNoData(currentRequestTime, requestTime, requestId);
                            }
                        } else {
                            try {
                                JSONObject jsonData = JSON.parseObject(data);
                                // If the code field is absent, getInteger returns null and
                                // unboxing throws. The catch below turns that, and any parse
                                // failure, into onException.
                                int code = jsonData.getInteger("code");
                                String msg = jsonData.getString("msg");
                                String body = jsonData.getString("body");
                                //0 为成功，需要处理返回内容
                                if (code == 0) {
                                    // An empty body under code 0 is treated as an error; for
                                    // example {"code":0,"body":""} yields onError with code 0 and
                                    // a fixed message.
                                    if (!TextUtils.isEmpty(body)) {
                                        if (null != callback) {
                                            callback.onSuccess(body.toString(), currentRequestTime, requestTime, requestId);
                                        }
                                    } else {
                                        if (null != callback) {
                                            callback.onError(code, "body 返回为null", currentRequestTime, requestTime, requestId);
                                        }
                                    }
                                } else {
                                    if (null != callback) {
                                        callback.onError(code, msg, currentRequestTime, requestTime, requestId);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) {
                                    callback.onException(e.getMessage(), currentRequestTime, requestTime, requestId);
                                }
                            }
                        }
                        break;
                }
            }
        });

        // Failures while building the URL are only printed, so the callback has had onRequest but
        // receives no result.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("usr", PluginRely.getUserName());

            // With envType 3 the base is URL_BASE_WELFARE; otherwise it is
            // PluginRely.URL_BASE_PHP.
            String url = (AppConfig.envType == 3 ? URL.URL_BASE_WELFARE : PluginRely.URL_BASE_PHP) + "/welfare_api/client/task/new_user_task_list";
            url = PluginRely.appendURLParam(url);
            AccountSigner.sign(url, params);

            // The params map, holding the user name after signing, is turned into a query string
            // and joined to the URL with "&".
            String urlParam = Util.getUrledParamStr(params, "usr");
            url = url + "&" + urlParam;
            httpChannel.getUrlString(url);
            logDebug("请求链接 ： " + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes every message with fixed tags so these lines can be filtered in the log.
     */
    public void logDebug(String log) {
        LOG.D(TAG, "【新人弹窗】【网络】" + log);
    }
}
