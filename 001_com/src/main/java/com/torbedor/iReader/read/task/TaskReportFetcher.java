/*
 * Submits a task reward claim to the server and reports the outcome to a ReadTaskCallback on the
 * UI thread. submitTaskReward shows a progress dialog and sets loading, which blocks further calls
 * until reportSuccess or reportFailure hides the dialog and clears the flag. The request body and
 * the URL are signed separately. reportKey and reportValue are only stored and returned here; the
 * request does not use them.
 */
package com.torbedor.iReader.read.task;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import fendevia.url.UrlParamBuilder;

import org.json.JSONObject;

public class TaskReportFetcher {
    private final String tag = "coin_TaskReportFetcher";
    private String reportKey;
    private String reportValue;
    /**
     * volatile, so a change made on the thread where the HTTP listener runs is seen by the next
     * submitTaskReward call.
     */
    private volatile boolean loading;
    private ReadTaskCallback callback;

    public TaskReportFetcher(ReadTaskCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Both report methods clear loading and hide the dialog on the calling thread, then move only
     * the callback onto the UI thread.
     */
    private void reportFailure(String msg) {
        APP.hideProgressDialog();
        loading = false;
        PluginRely.runOnUiThread(() -> {
            dispatchFail(msg);
        });
    }

    private void reportSuccess(JSONObject body) {
        APP.hideProgressDialog();
        loading = false;
        PluginRely.runOnUiThread(() -> {
            dispatchSuccess(body);
        });
    }

    private void dispatchFail(String msg) {
        if (callback != null) {
            callback.onFail(msg);
        }
    }

    private void dispatchSuccess(JSONObject body) {
        if (callback != null) {
            callback.onSuccess(body);
        }
    }

    public void submitTaskReward(int taskType, int receiveIndex) {

        // A second call while one is in flight is dropped with a log and no callback.
        if (loading) {
            LOG.APM_I(tag, "当前正在loading，本次触发fetcher不执行");
            return;
        }
        // Fails with the network error text without sending anything or setting loading.
        if (NetworkUtil.isNetworkUnavailable()) {
            reportFailure(APP.getString(R.string.video_network_error));
            return;
        }


        try {
            APP.showProgressDialog("");
            loading = true;

            HttpChannel httpChannel = new HttpChannel();
            httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(AbsHttpChannel httpChannel, int event, Object obj) {
                    switch (event) {
                        case 0:
                            reportFailure(APP.getString(R.string.video_network_error));
                            break;
                        case 5:
                            try {
                                JSONObject json = new JSONObject(String.valueOf(obj));
                                LOG.APM_I(tag, json + "");
                                LOG.I("", json + "");

                                // A missing code reads as -1 and fails with the server msg, which
                                // may be empty. On code 0 the body object, possibly null, goes to
                                // onSuccess.
                                int code = json.optInt("code", -1);

                                String msg = json.optString("msg", "");
                                if (code == 0) {
                                    JSONObject body = json.optJSONObject("body");
                                    reportSuccess(body);
                                } else {
                                    reportFailure(msg);
                                }
                            } catch (Exception e) {
                                reportFailure("");

                            }
                            break;
                    }
                }
            });

            String url = URL.RECEIVE_TASK_REWARD_URL;

            url = PluginRely.appendURLParamAndBoxId(url);

            Map<String, String> param = new HashMap<>();
            param.put("", PluginRely.getUserName());
            param.put("task_type", String.valueOf(taskType));
            // A negative receiveIndex leaves receive_index out of the request.
            if (receiveIndex >= 0) {
                param.put("receive_index", String.valueOf(receiveIndex));
            }
            // The full parameter map is signed and then URL-encoded into the request body.
            AccountSigner.sign(url, param);

            String value = Util.getUrledParamStr(param, "");

            // A second map holding only the user name is signed on its own and appended to the URL
            // query, so the URL carries a signature separate from the body.
            Map<String, String> sign = new HashMap<>();
            sign.put("", PluginRely.getUserName());

            AccountSigner.sign(url, sign);

            String signParams = UrlParamBuilder.toQueryString(sign, "");

            url = url + "&" + signParams;
            LOG.APM_I(tag, "上报完成任务：" + url);
            LOG.I("", "上报完成任务：" + url + value);

            // The body is sent as UTF-8 bytes. An encoding or setup exception lands in the catch,
            // which clears loading through reportFailure.
            httpChannel.getUrlString(url, value.getBytes("UTF-8"));

        } catch (Exception e) {
            reportFailure("");
        }

    }

    public String getReportKey() {
        return reportKey;
    }

    public String getReportValue() {
        return reportValue;
    }

    /**
     * Only stores the pair for the getters.
     */
    public void setReportParams(String key, String value) {
        this.reportKey = key;
        this.reportValue = value;
    }
}
