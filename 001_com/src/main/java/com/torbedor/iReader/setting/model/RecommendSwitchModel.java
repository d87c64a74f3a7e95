/*
 * Reads and sets the user's "my recommendations" switch on the server. fetchRecommendSwitch sends
 * a get request guarded by the static requestAllowed flag and hands the open/closed state to a
 * callback on the UI thread. syncRecommendEnabled uses that fetch to bring the local reader config
 * in line with the server. updateRecommendSwitch sends the new state and reports the outcome
 * through toasts, broadcasting action_user_recommend_switch_change when the server confirms with a
 * body.
 */
package com.torbedor.iReader.setting.model;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkUtil;
import com.torbedor.iReader.tools.Util;

import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的推荐开关
 */

public class RecommendSwitchModel {


    // 请求发出后置为false，请求失败时恢复为true
    private static boolean requestAllowed = true;

    /**
     * Creates a throwaway model. The config is written only when the server state differs from
     * PluginRely.getEnableRecommend(), which avoids a redundant enableRecommend call.
     */
    public static void syncRecommendEnabled() {
        new RecommendSwitchModel().fetchRecommendSwitch(new Function1<Boolean, Void>() {
            @Override
            public Void invoke(Boolean status) {
                if (status != PluginRely.getEnableRecommend()) {
                    new ConfigChanger().enableRecommend(status);
                }
                return null;
            }
        });
    }

    /**
     * Returns at once while requestAllowed is false. The flag is cleared after dispatch and
     * restored only on failure paths: tag 0, a nonzero code, a missing body or bad JSON. After a
     * successful reply it stays false, so later calls in the same process send nothing.
     */
    public void fetchRecommendSwitch(final Function1<Boolean, Void> callback) {
        if (!requestAllowed)
            return;

        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int tag, Object response, Object... vars) {
                if (tag == 0) {
                    requestAllowed = true;
                } else if (tag == 5) {
                    JSONObject jsonObject, body;
                    try {
                        jsonObject = new JSONObject(String.valueOf(response));
                        // getInt throws when code is missing, and that exception lands in the
                        // catch, which re-enables requests.
                        int code = jsonObject.getInt("code");
                        if (code != 0) {      //0表示成功
                            requestAllowed = true;
                            return;
                        }
                        body = jsonObject.optJSONObject("body");
                        if (body == null) {
                            requestAllowed = true;
                            return;
                        }
                        // Any status other than open, including an empty one, reaches the callback
                        // as false.
                        final String status = body.optString("status");     //用户我的推荐开关状态（open，closed）

                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.invoke("open".equals(status) ? true : false);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        if (PluginRely.isDebuggable()) {
                            LOG.E("", "", e);
                        }
                        requestAllowed = true;
                    }
                }
            }
        };

        // Util.getSortedParamStr serializes the map in sorted key order, so the order of the put
        // calls does not affect the query.
        Map<String, String> param = new HashMap<>();
        param.put("", PluginRely.getUserName());
        param.put("", PluginRely.getChannelId());
        PluginRely.addSignParam(param);
        param.put("act", "get");
        String url = URL.URL_MINE_RECOMMEND + "?" + Util.getSortedParamStr(param);
        url = PluginRely.appendURLParam(url);
        PluginRely.getUrlString(false, url, listener, null);
        requestAllowed = false;
    }

    /**
     * Returns false only when the network is reported unavailable. A true result means the request
     * was sent, not that the server accepted it; the real outcome arrives later as toasts and, on
     * success, a broadcast.
     */
    public boolean updateRecommendSwitch(final boolean enable) {
        if (NetworkUtil.isNetworkUnavailable()) {
            APP.showToast("");
            return false;
        }

        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int tag, Object response, Object... vars) {
                if (tag == 0) {
                    APP.showToast("");
                } else if (tag == 5) {
                    JSONObject jsonObject, body;
                    try {
                        jsonObject = new JSONObject(String.valueOf(response));
                        int code = jsonObject.getInt("code");
                        if (code != 0) {      //0表示成功
                            // A nonzero code shows the server's msg field when it is non-empty.
                            String msg = jsonObject.optString("msg");
                            APP.showToast(TextUtils.isEmpty(msg) ? "" : msg);
                            return;
                        }

                        // With code 0 but no body, no broadcast is sent, so receivers of the
                        // switch change are not notified.
                        body = jsonObject.optJSONObject("body");
                        if (body == null) {
                            APP.showToast(!enable ? "" : "");
                            return;
                        }
                        final String status = body.optString("status");     //用户我的推荐开关状态（open，closed）
                        APP.showToast("open".equals(status) ? "" : "");

                        // The broadcast carries no extras, so receivers learn only that the switch
                        // changed.
                        Intent intent = new Intent();
                        intent.setAction("action_user_recommend_switch_change");
                        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
                    } catch (JSONException e) {
                        APP.showToast("");
                    }
                }
            }
        };
        Map<String, String> param = new HashMap<>();
        param.put("", PluginRely.getUserName());
        param.put("", PluginRely.getChannelId());
        PluginRely.addSignParam(param);
        param.put("act", "update");
        // The desired state is sent as status=open or status=closed alongside act=update.
        param.put("status", enable ? "open" : "closed");
        String url = URL.URL_MINE_RECOMMEND + "?" + Util.getSortedParamStr(param);
        url = PluginRely.appendURLParam(url);
        PluginRely.getUrlString(false, url, listener, null);
        return true;
    }


}
