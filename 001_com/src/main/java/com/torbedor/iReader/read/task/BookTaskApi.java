/*
 * Fetches two kinds of data over HTTP, gold-draw info and a list of books to offer after finishing
 * one, and hands the parsed result to a caller-supplied callback. Each fetch builds a parameter
 * map with the user name and a sign parameter, appends it to a fixed URL and issues a GET through
 * a fresh HttpChannel. The channel's listener parses the JSON envelope, requires code 0, maps the
 * body with fastjson, and routes the outcome through the notify helpers. Those helpers post to the
 * UI thread and skip a null callback. Event types other than 0 and 5 produce no callback at all.
 */
package com.torbedor.iReader.read.task;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import fendevia.url.UrlParamBuilder;

public class BookTaskApi {

    /**
     * Posts onSuccess to the UI thread; the null check runs there too, so a caller may pass a null
     * callback and simply get no notification.
     */
    private void notifyListSuccess(BookListCallback callback, @NonNull BookTaskResult res) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(res);
                }
            }
        });
    }

    /**
     * Same UI-thread hand-off as notifyListSuccess, for the failure path of the book list.
     */
    private void notifyListFail(BookListCallback callback) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * UI-thread failure notification for the gold-draw request; a null callback is ignored.
     */
    private void notifyFail(GoldDrawCallback callback) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * UI-thread success notification for the gold-draw request; info has already been checked
     * non-null by the caller.
     */
    private void notifySuccess(GoldDrawCallback callback, @NonNull GoldDrawInfo info) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(info);
                }
            }
        });
    }

    /**
     * The result arrives later on the UI thread through callback, never as a return value; each
     * call opens its own channel, so concurrent calls do not share state.
     */
    public void fetchGoldDrawInfo(GoldDrawCallback callback) {
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel event, int msgType, Object objValue) {
                switch (msgType) {
                    // request failed
                    case 0:
                        notifyFail(callback);
                        break;
                    // response received
                    case 5:
                        try {
                            JSONObject jobj = new JSONObject(String.valueOf(objValue));
                            // A missing code field defaults to -1, so an envelope without it
                            // counts as a failure, as does any non-zero code. Example: a response
                            // with code 0 succeeds only if its body string maps to a non-null
                            // GoldDrawInfo.
                            int code = jobj.optInt("code", -1);
                            if (code == 0) {
                                GoldDrawInfo item = JSON.parseObject(jobj.optString("body"), GoldDrawInfo.class);
                                if (item != null) {
                                    notifySuccess(callback, item);
                                }else {
                                    notifyFail(callback);
                                }
                            } else {
                                notifyFail(callback);
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a fastjson mapping error lands here and is
                            // reported as a plain failure; the exception itself is discarded.
                            notifyFail(callback);
                        }
                        break;
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        // addSignParam receives the map once usr is already in it.
        PluginRely.addSignParam(params);

        String path = PluginRely.appendURLParam(URL.URL_QUERY_GOLD_DRAW_INFO + UrlParamBuilder.build(params, "usr"));
        httpChannel.getUrlString(path);
    }

    /**
     * Requests books related to the finished book bid from bookSource; the envelope handling
     * matches fetchGoldDrawInfo, but the body maps to BookTaskResult.
     */
    public void fetchFinishReadBooks(String bid, String bookSource, BookListCallback callback) {
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel event, int msgType, Object objValue) {
                switch (msgType) {
                    // request failed
                    case 0:
                        notifyListFail(callback);
                        break;
                    // response received
                    case 5:
                        try {
                            JSONObject jobj = new JSONObject(String.valueOf(objValue));
                            int code = jobj.optInt("code", -1);
                            if (code == 0) {
                                BookTaskResult res = JSON.parseObject(jobj.optString("body"), BookTaskResult.class);
                                if (res != null) {
                                    notifyListSuccess(callback, res);
                                }else {
                                    notifyListFail(callback);
                                }
                            } else {
                                notifyListFail(callback);
                            }
                        } catch (Exception e) {
                            notifyListFail(callback);
                        }
                        break;
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("usr", PluginRely.getUserName());
        params.put("bid", bid);
        PluginRely.addSignParam(params);

        // bookSource and size go in after addSignParam has run, so they are not in the map it was
        // given.
        params.put("bookSource", bookSource);
        // The A/B flag picks the list length: 3 items for the short variant, otherwise 9.
        if (ABTestUtil.useShortBookList()) {
            params.put("size", "3");
        }else {
            params.put("size", "9");
        }

        String path = PluginRely.appendURLParam(URL.URL_QUERY_FINISH_READ_RC_BOOKS + UrlParamBuilder.build(params, "usr"));
        httpChannel.getUrlString(path);
    }

    /**
     * Callback for fetchFinishReadBooks; for a response event exactly one of the two methods runs,
     * posted through PluginRely.runOnUiThread.
     */
    public interface BookListCallback {
        void onSuccess(BookTaskResult result);
        void onFail();
    }

    /**
     * Callback for fetchGoldDrawInfo, with the same one-call-per-response contract.
     */
    public interface GoldDrawCallback {
        void onSuccess(GoldDrawInfo result);
        void onFail();
    }
}
