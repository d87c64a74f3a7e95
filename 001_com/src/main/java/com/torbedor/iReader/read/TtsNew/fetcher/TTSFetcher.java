/*
 * Requests the similar-book list and the listen-book info for a given bid and reports the result
 * through a TTSNetListener. fetchSimilarityBooks puts the user name and bid into a parameter map,
 * signs it, appends it to the relation-info URL and issues an asynchronous GET through PluginRely.
 * The anonymous listener parses the JSON reply into an OtherInfo built from the body and a
 * RecommendBean whose books come from parseSimilarityBooks. Message type 5 carries the response
 * string, while types 0 and -1 are reported as a failure with code -1 and no message.
 */
package com.torbedor.iReader.read.TtsNew.fetcher;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.read.TtsNew.listener.TTSNetListener;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTSFetcher {
    private static final String TAG = "TTS_fetcher";

    /**
     * Maps each JSON object in the array to a RecommendItemBean and skips entries that are not
     * objects, so the result can be shorter than the array. The numeric id becomes a string, and a
     * missing id gives "0" because optInt defaults to 0. Tag and score are fixed literals and are
     * not read from the reply.
     */
    private List<TTSPlayPage.RecommendItemBean> parseSimilarityBooks(JSONArray bookArray) {
        List<TTSPlayPage.RecommendItemBean> books = new ArrayList<>();
        int size = bookArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject b = bookArray.optJSONObject(i);
            if (b != null) {
                TTSPlayPage.RecommendItemBean bean = new TTSPlayPage.RecommendItemBean();
                bean.id = String.valueOf(b.optInt("id"));
                bean.cover = b.optString("pic");
                bean.name = b.optString("name");
                bean.url = b.optString("url");
                bean.tag = "都市";
                bean.score = "9.0分";
                books.add(bean);
            }
        }

        return books;
    }

    /**
     * 获取相似书籍、听书基地接口
     *
     * @param bid 当前阅读的bid
     * @param l listener
     */
    public void fetchSimilarityBooks(String bid, final TTSNetListener<TTSPlayPage.RecommendBean, TTSPlayPage.OtherInfo> l) {
        // A null or empty bid ends the call with no request and no callback to the listener.
        if (TextUtils.isEmpty(bid)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("usr", Account.getInstance().getUserName());
        param.put("bid", bid);
        // Signing runs after both parameters are in the map and before the map is turned into the
        // query string below.
        AccountSigner.sign(param);
        PluginRely.IPluginHttpListener httpListener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int msgType, Object object, Object... objArr) {
                // 5 为请求成功，0 和 -1 为请求失败
                switch (msgType) {
                    case 5:
                        // A success event without a String payload is handled like a network
                        // failure: code -1 and no message.
                        if (!(object instanceof String)) {
                            if (l != null) {
                                l.onFail(-1, null);
                            }
                            return;
                        }
                        try {
                            JSONObject rJsonObject = new JSONObject((String) object);
                            int code = rJsonObject.optInt("code");
                            // Code 0 is the only success path; any other code goes to onFail
                            // together with the server's msg text.
                            if (code == 0) {
                                JSONObject bodyObj = rJsonObject.optJSONObject("body");
                                // When the body object is absent, neither onSuccess nor onFail is
                                // called.
                                if (bodyObj != null) {
                                    TTSPlayPage.OtherInfo otherInfo = new TTSPlayPage.OtherInfo();
                                    otherInfo.listenBookId = bodyObj.optInt("listenBookId");
                                    otherInfo.listenBookUrl = bodyObj.optString("listenBookUrl");

                                    TTSPlayPage.RecommendBean bean = new TTSPlayPage.RecommendBean();
                                    bean.title = "相似书籍";
                                    JSONArray bookArray = bodyObj.optJSONArray("similar");
                                    // bean.books stays unset when the similar array is missing or
                                    // empty, so the listener can receive a RecommendBean with no
                                    // book list.
                                    if (bookArray != null && bookArray.length() > 0) {
                                        bean.books = parseSimilarityBooks(bookArray);
                                    }
                                    if (l != null) {
                                        l.onSuccess(bean, otherInfo);
                                    }
                                }
                            } else {
                                String msg = rJsonObject.optString("msg");
                                if (l != null) {
                                    l.onFail(code, msg);
                                }
                            }
                        } catch (Exception e) {
                            // A parse error is only logged, and the listener gets no callback in
                            // that case.
                            LOG.e(e);
                        }
                        break;
                    case -1:
                    case 0:
                        if (l != null) {
                            l.onFail(-1, null);
                        }
                        break;
                }
            }
        };
        // The signed map is encoded as a query string, appended to the relation-info endpoint and
        // then passed through URL.appendURLParam.
        String url = Util.getUrledParamStr(param);
        String fullUrl = URL.appendURLParam(URL.URL_TTS_GET_RELATION_INFO + url);
        // The result arrives only through httpListener, after this method has returned.
        PluginRely.getUrlString(false, fullUrl, httpListener, null);
    }
}
