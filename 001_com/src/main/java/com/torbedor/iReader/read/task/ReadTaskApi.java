/*
 * Sends two requests for the reading-task screens: a recommended book list and gold draw
 * information, each with its own callback interface. Both follow the same path: a new HttpChannel
 * gets a listener, query parameters are built and signed, app parameters are appended, and the URL
 * is fetched. The listener parses a JSON envelope and maps its "body" with fastjson. Each reported
 * result, success or failure, is posted to the UI thread, where a null callback is skipped.
 */
package com.torbedor.iReader.read.task;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.ABTestUtil;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.HashMap;
import java.util.Map;

import fendevia.url.UrlParamBuilder;

import org.json.JSONObject;

public class ReadTaskApi {

    /**
     * One method fires per handled event, on the UI thread.
     */
    public interface BookListCallback {
        void onSuccess(BookListData data);

        void onFail();
    }

    public interface GoldDrawCallback {
        void onSuccess(GoldDrawInfo data);

        void onFail();
    }

    /**
     * Asks for books to recommend for bookId from source; the answer arrives only through
     * callback.
     */
    public void fetchRecommendBooks(String bookId,String source, BookListCallback callback) {

        HttpChannel hc = new HttpChannel();
        hc.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel httpChannel, int event, Object obj) {
                switch (event) {
                    // Event 0 is reported as a failure, and event 5 carries the response text in
                    // obj. Other events produce no callback.
                    case 0:
                        notifyBookListFail(callback);
                        break;
                    case 5:

                        try {
                            JSONObject json = new JSONObject(String.valueOf(obj));

                            // A missing code reads as -1, so anything but an explicit 0 fails. A
                            // body that fastjson turns into null, or any exception while parsing,
                            // also fails.
                            int code = json.optInt("code", -1);
                            if (code == 0) {
                                BookListData data = JSON.parseObject
                                        (json.optString("body"),
                                                BookListData.class);
                                if (data != null) {
                                    notifyBookListSuccess(callback, data);
                                } else {
                                    notifyBookListFail(callback);
                                }
                            } else {
                                notifyBookListFail(callback);
                            }
                        } catch (Exception e) {
                            notifyBookListFail(callback);
                        }


                        break;
                }
            }
        });


        Map<String, String> param = new HashMap<>();
        param.put("", PluginRely.getUserName());
        param.put("", bookId);
        // Signing runs before bookSource and size are put, so those two entries are added to the
        // map after addSignParam has run.
        PluginRely.addSignParam(param);
        param.put("bookSource",source);

        // The A/B switch picks 3 or 9 recommendations.
        if (ABTestUtil.useSmallRecommendSize()) {
            param.put("size","3");
        } else {
            param.put("size", "9");
        }


        String url = URL.URL_QUERY_FINISH_READ_RC_BOOKS +
                UrlParamBuilder.toQueryString
                        (param, "");


        // Common app parameters are appended to the finished URL, after the signed query string.
        url = PluginRely.appendURLParam(url);
        hc.getUrlString(url);
    }

    /**
     * Uses the same envelope handling as fetchRecommendBooks, with only the user name and signing
     * parameters in the query.
     */
    public void fetchGoldDrawInfo(GoldDrawCallback callback) {
        HttpChannel hc = new HttpChannel();
        hc.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel httpChannel, int event, Object obj) {
                switch (event) {
                    case 0:
                        notifyDrawFail(callback);
                        break;
                    case 5:

                        try {
                            JSONObject json = new JSONObject(String.valueOf(obj));

                            int code = json.optInt("code", -1);
                            if (code == 0) {
                                GoldDrawInfo data = JSON.parseObject
                                        (json.optString("body"),
                                        GoldDrawInfo.class);
                                if (data != null) {
                                    notifyDrawSuccess(callback,data);
                                } else {
                                    notifyDrawFail(callback);
                                }
                            } else {
                                notifyDrawFail(callback);
                            }
                        } catch (Exception e) {
                            notifyDrawFail(callback);
                        }


                        break;
                }
            }
        });


        Map<String, String> param = new HashMap<>();
        param.put("", PluginRely.getUserName());
        PluginRely.addSignParam(param);

        String url = URL.URL_QUERY_GOLD_DRAW_INFO +
                UrlParamBuilder.toQueryString
                        (param, "");


        url = PluginRely.appendURLParam(url);
        hc.getUrlString(url);
    }

    /**
     * The notify helpers move to the UI thread and check the callback there. Callbacks therefore
     * run on the UI thread whatever thread the listener fires on, and a null callback is allowed.
     */
    private void notifyBookListFail(BookListCallback callback) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFail();
                }
            }
        });
    }

    private void notifyDrawFail(GoldDrawCallback callback) {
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
     * data is non-null here, because both callers check it before passing it.
     */
    private void notifyBookListSuccess(BookListCallback callback, @NonNull BookListData data) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    private void notifyDrawSuccess(GoldDrawCallback callback, @NonNull GoldDrawInfo data) {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }
}
