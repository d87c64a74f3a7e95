/*
 * Fetches and saves the user's push-notification switches over HTTP through PluginRely. Each
 * public method builds a request URL from the user name plus sign parameters, then sends it with
 * an anonymous listener that turns the reply into at most one call on the caller's callback, or
 * none if the callback is null. Reading parses the body's switch array into NotificationStatusBean
 * objects. Saving posts the list as JSON and checks only the reply code. The class keeps no state
 * between calls, so both methods can be used on any instance.
 */
package com.torbedor.iReader.setting.model;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fendevia.url.UrlParamBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息提醒Model
 */
public class NotificationFetcher {
    /**
     * Log tag for the debug-only messages below.
     */
    public static final String TAG = "NotificationFetcher";

    /**
     * Type strings for the switch kinds; the parser below copies the server's type field into each
     * bean without checking it against these.
     */
    public static final String TYPE_READ = "read";
    public static final String TYPE_SYSTEM = "system";
    public static final String TYPE_INTERACT = "interact";
    public static final String TYPE_SIGN = "sign";
    public static final String TYPE_CHARACTER = "character";

    public static final String TYPE_ALL = "all";
    public static final String TYPE_ACTIVITY = "activity";
    public static final String TYPE_REVIEW = "review";

    /**
     * 获取消息提醒各开关的值
     */
    public void fetchPushSwitches(final FetchCallback callback) {
        // Tag 0 is treated as a failed request and tag 5 as a delivered body; any other tag is
        // ignored, so the callback never fires for it.
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int tag, Object response, Object... vars) {
                if (tag == 0) {
                    if (callback != null) {
                        callback.onFail();
                    }
                } else if (tag == 5) {
                    String result = String.valueOf(response);
                    try {
                        JSONObject jobj = new JSONObject(result);
                        // optInt yields 0 when code is absent, so a reply with no code counts as
                        // success here.
                        int code = jobj.optInt("code");
                        if (code == 0) {
                            JSONObject body = jobj.optJSONObject("body");
                            if (body == null) {
                                if (callback != null) {
                                    callback.onFail();
                                }
                                return;
                            }
                            // A missing or empty switch array still ends in onSuccess with an
                            // empty list. Example: [{"type":"read","status":1}, 3] yields one bean
                            // for read with status 1, and the bare number is skipped by the
                            // instanceof check.
                            JSONArray switchesJsonArray = body.optJSONArray("switch");
                            List<NotificationStatusBean> switches = new ArrayList<>();
                            if (switchesJsonArray != null && switchesJsonArray.length() > 0) {
                                for (int i = 0; i < switchesJsonArray.length(); i++) {
                                    Object o = switchesJsonArray.get(i);
                                    if (o instanceof JSONObject) {
                                        JSONObject item = (JSONObject) o;
                                        NotificationStatusBean statusBean = new NotificationStatusBean(item.optString("type"), item.optInt("status"));
                                        switches.add(statusBean);
                                    }

                                }
                            }
                            if (PluginRely.isDebuggable()) {
                                LOG.I(TAG, switches.toString() + "");
                            }
                            if (callback != null) {
                                callback.onSuccess(switches);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                }
            }
        };
        // The user name is added and PluginRely.addSignParam extends the map before
        // UrlParamBuilder turns it into the query string; appendURLParam then further extends the
        // finished URL.
        Map<String, String> param = new HashMap<>();
        param.put("", PluginRely.getUserName());
        PluginRely.addSignParam(param);

        String url = URL.URL_GET_PUSH_SWITCH + UrlParamBuilder.build(param, "");
        url = PluginRely.appendURLParam(url);

        PluginRely.getUrlString(false, url, listener, null);

    }

    /**
     * 更新消息提醒各开关的值
     */
    public void updatePushSwitches(List<NotificationStatusBean> list, final SaveCallback callback) {
        // Same tag handling as the fetch listener, but the body is only checked for code 0 and no
        // switch data is read back.
        PluginRely.IPluginHttpListener listener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int tag, Object response, Object... vars) {
                if (tag == 0) {
                    if (callback != null) {
                        callback.onFail();
                    }
                } else if (tag == 5) {
                    String result = String.valueOf(response);
                    if (PluginRely.isDebuggable()) {
                        LOG.I(TAG, result + "");
                    }
                    try {
                        JSONObject jobj = new JSONObject(result);
                        int code = jobj.optInt("code");
                        if (code == 0) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFail();
                        }
                    }

                }
            }
        };
        Map<String, String> param = new HashMap<>();
        param.put("", PluginRely.getUserName());
        PluginRely.addSignParam(param);
        String url = URL.URL_SET_PUSH_SWITCH + UrlParamBuilder.build(param, "");
        url = PluginRely.appendURLParam(url);

        // The whole list is serialized with fastjson and sent as the single form value
        // setting=<JSON array>.
        String temp = JSON.toJSON(list).toString();

        if (PluginRely.isDebuggable()) {
            LOG.I(TAG, "list = " + list.toString());
            LOG.I(TAG, "postData = " + temp + "");
        }
        // An exception thrown while posting is only printed, and the callback receives nothing
        // from this path.
        try {
            PluginRely.postUrlString(false, url, listener, null, "setting=" + temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the parsed switches or a single failure signal; success may carry an empty list.
     */
    public interface FetchCallback {
        void onSuccess(List<NotificationStatusBean> list);

        void onFail();
    }

    /**
     * Result of a save; success means the server answered with code 0 or with no code at all.
     */
    public interface SaveCallback {
        void onSuccess();

        void onFail();
    }
}
