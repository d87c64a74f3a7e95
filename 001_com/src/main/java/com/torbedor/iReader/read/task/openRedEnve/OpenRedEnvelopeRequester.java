/*
 * Issues three network requests for the envelope feature: claiming the task reward, storing the
 * user's cash withdraw level in user-scoped preferences, and loading a book's envelope
 * configuration. Requests either go through TaskReportFetcher or build a signed URL, and responses
 * are parsed with fastjson before they reach a caller-supplied callback or listener. Local
 * failures go to reportFailure with negative codes (-2 request failure, -3 parse exception, -4
 * missing data), while a non-zero server code is passed through with its message.
 */
package com.torbedor.iReader.read.task.openRedEnve;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.task.TaskReportFetcher;
import com.torbedor.iReader.read.task.ReadTaskCallback;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import fendevia.url.UrlParamBuilder;

public class OpenRedEnvelopeRequester {

    public static final String EMPTY_STRING = "";
    /**
     * Built on the first requestReward and reused by every later call.
     */
    private TaskReportFetcher rewardRequester;
    /**
     * Only assigned through setUserCash; fetchUserCash writes its result to preferences instead.
     */
    private UserCash userCash;

    private void reportFailure(int errCode, String msg) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void requestReward(RewardResultCallback callback) {
        // The fetcher and its ReadTaskCallback are created once, so the RewardResultCallback
        // captured on the first call is the one that receives results for all later calls.
        if (rewardRequester == null) {
            rewardRequester = new TaskReportFetcher(new ReadTaskCallback() {

                @Override
                public void onFail(String msg) {
                    // A blank message is replaced before the toast is shown and the callback is
                    // told.
                    if (TextUtils.isEmpty(msg)) {
                        msg = EMPTY_STRING;
                    }
                    APP.showToast(msg);
                    if (callback != null) {
                        callback.onFail(msg);
                    }
                }

                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        // The data object is turned back into text so fastjson can bind it to
                        // Reward. A null result reaches callback as a failure, while a parse
                        // exception goes to reportFailure instead.
                        Reward reward = JSON.parseObject(String.valueOf(data), Reward.class);
                        if (reward != null) {
                            if (callback != null) {
                                callback.onSuccess(reward);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(EMPTY_STRING);
                            }
                        }
                    } catch (Exception e) {
                        reportFailure(-3, EMPTY_STRING);
                    }
                }
            });
        }
        rewardRequester.submitTaskReward(1035, -1);
    }


    /**
     * The user name is added to the parameter map, the map is signed, and the result is appended
     * to the base URL as a query string.
     */
    public void fetchUserCash() {
        String url = URL.appendURLParam(URL.URL_OPEN_RED_ENVE);
        Map<String, String> params = new ArrayMap<>();
        params.put("", Account.getInstance().getUserName());
        AccountSigner.signMap(params);
        url += Util.getUrledParamStr(params, EMPTY_STRING);
        LOG.I(EMPTY_STRING, EMPTY_STRING + url);
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int eventType, Object msg, Object... Params) {
                // Event 5 carries the response body in msg; event 0 is handled as a request
                // failure, and other events are ignored.
                if (eventType == 5) {
                    try {
                        String response = String.valueOf(msg);
                        LOG.I(EMPTY_STRING, EMPTY_STRING + response);
                        JSONObject object = new JSONObject(response);
                        String data = object.optString("");
                        // This local shadows the field, so getUserCash does not return this
                        // result.
                        UserCash userCash = JSON.parseObject(data, UserCash.class);
                        String userName = Account.getInstance().getUserName();
                        // A missing object or blank withdraw level stores an empty value under the
                        // user-scoped key, replacing whatever an earlier fetch saved.
                        if (userCash == null || TextUtils.isEmpty(userCash.getWithdrawLevel())) {
                            LOG.I(EMPTY_STRING, userName + EMPTY_STRING);
                            SPHelperTemp.getInstance().setString(RedEnveHelper.userScopedKey(""), "");
                        } else {
                            LOG.I(EMPTY_STRING, userName + EMPTY_STRING + userCash.getWithdrawLevel());
                            SPHelperTemp.getInstance().setString(RedEnveHelper.userScopedKey(""), userCash.getWithdrawLevel());
                        }
                    } catch (Exception e) {
                        reportFailure(-3, EMPTY_STRING);
                    }
                } else if (eventType == 0) {
                    reportFailure(-2, EMPTY_STRING);
                }
            }
        };
        // An exception while starting the request is reported with the same -2 code as a failed
        // request event.
        try {
            PluginRely.getUrlString(false, url, listener, null);
        } catch (Exception e) {
            reportFailure(-2, EMPTY_STRING);
        }
    }

    /**
     * The book id is appended to the config URL, and the parameters are signed against that URL
     * before being added as a query string.
     */
    public void fetchOpenRedEnve(int bookId, OpenRedEnveListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("", PluginRely.getUserName());
        String url = PluginRely.appendURLParamAndBoxId(URL.URL_OPEN_BOOK_CONFIG) + EMPTY_STRING + bookId;
        AccountSigner.signMapAndAppURL(url, params);
        url = url + EMPTY_STRING + UrlParamBuilder.build(params, EMPTY_STRING);
        LOG.I(EMPTY_STRING, EMPTY_STRING + PluginRely.appendURLParamAndBoxId(url));

        PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int eventType, Object msg, Object... Params) {
                if (eventType == 5) {
                    try {
                        JSONObject rootObject = new JSONObject(String.valueOf(msg));
                        // A missing code defaults to -1, so a response without one is treated as a
                        // server error and its msg is passed on.
                        int code = rootObject.optInt("", -1);
                        if (code != 0) {
                            reportFailure(code, rootObject.optString("msg"));
                            return;
                        }
                        JSONObject dataObject = rootObject.optJSONObject("");
                        if (dataObject == null) {
                            reportFailure(-4, EMPTY_STRING);
                            return;
                        }
                        String dataString = dataObject.optString("");
                        LOG.I(EMPTY_STRING, EMPTY_STRING + dataString);
                        OpenRedEnve envelope = JSON.parseObject(dataString, OpenRedEnve.class);
                        // Listener calls are posted to the UI thread. A null parse result reaches
                        // listener.onFail with -1, but the earlier failures go only to
                        // reportFailure.
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    if (envelope != null) {
                                        listener.onSuccess(envelope);
                                    } else {
                                        listener.onFail(-1, EMPTY_STRING);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        reportFailure(-3, EMPTY_STRING);
                    }
                } else if (eventType == 0) {
                    reportFailure(-2, EMPTY_STRING);
                }
            }
        };

        // The box-id parameters are appended to the URL again when the request is sent.
        PluginRely.getUrlString(true, false, PluginRely.appendURLParamAndBoxId(url), httpListener, null);
    }


    public UserCash getUserCash() {
        return userCash;
    }

    public void setUserCash(UserCash userCash) {
        this.userCash = userCash;
    }
}
