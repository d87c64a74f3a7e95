/*
 * Requests recommended books for a position, optionally tied to a book id, and hands either the
 * parsed JSON or a failure to a callback. A single requesting flag lets only one request be
 * outstanding per instance; it is set before the request goes out and cleared when an error or
 * response event arrives.
 */
package com.torbedor.iReader.read.task;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

import java.util.HashMap;
import java.util.Map;

import fendevia.url.UrlParamBuilder;

import org.json.JSONObject;

public class RecBookFetcher {

    private boolean requesting;

    public void fetch(String position, RecBookCallback callback, String bookId) {
        // An empty position returns at once without calling the callback at all.
        if (TextUtils.isEmpty(position)) {
            LOG.D("RecBook_fetcher", "");
            return;
        }
        // A second call while one request is pending is dropped, and its callback is never
        // invoked.
        if (requesting) {
            LOG.D("RecBook_fetcher", "RecBookFetcher:正在请求，所以直接返回");
            return;
        }
        requesting = true;
        PluginRely.IPluginHttpListener iPluginHttpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int msgType, Object result, Object... objects) {
                // Only event types 0 and 5 are handled; any other event is ignored and leaves
                // requesting set until one of those two arrives.
                switch (msgType) {
                    // 请求出错
                    case 0:
                        requesting = false;
                        LOG.D("RecBook_fetcher", "HTTP_EVENT_ON_ERROR");
                        if (callback != null) {
                            callback.onFail();
                        }
                        break;

                    // 收到响应
                    case 5:
                        requesting = false;
                        final String response = String.valueOf(result);

                        JSONObject data = null;
                        // onSuccess runs inside the try, so an exception thrown by the callback
                        // itself is also caught and followed by onFail.
                        try {
                            data = new JSONObject(response);
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        } catch (Exception e) {
                            LOG.D("RecBook_fetcher", "OpenBookTaskFetcher:解析异常--" + e.getMessage());
                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                        break;
                }
            }
        };
        Map<String, String> mapParams = new HashMap<>();
        mapParams.put("", PluginRely.getUserName()); // 用户名
        mapParams.put("position", position);
        // bookId is sent only when it is non-empty, so requests without a book carry just the
        // position and user parameters.
        if (!TextUtils.isEmpty(bookId)) {
            mapParams.put("bookId", bookId);
        }
        String appParam = UrlParamBuilder.build(mapParams, "");
        String requestUrl = URL.URL_RECOMMEND_BOOKS + appParam;

        requestUrl = PluginRely.appendURLParam(requestUrl);

        PluginRely.getUrlString(true, requestUrl, iPluginHttpListener, null);

        if (PluginRely.isDebuggable()) {
            LOG.D("RecBook_fetcher", "RecBookFetcher:requestUrl = " + requestUrl);
        }
    }


}
