/*
 * Fetches related-book info for the TTS playback page. fetch builds a signed query from the user
 * name and book id, requests it through PluginRely, and parses the JSON reply in an HTTP listener.
 * On code 0 it fills an OtherInfo with the listen-book id and URL, plus a RecommendBean whose
 * books come from the "similar" array, then calls onSuccess. Event and server errors go to onFail.
 */
package fendevia.tts;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.bean.TTSPlayPage;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import fendevia.callback.FetchCallback;

public class TtsRecommendFetcher {
    private static final String TAG = "TTS_fetcher";

    /**
     * Each object entry becomes one bean and non-object entries are skipped; missing fields fall
     * back to opt defaults. For example, {"id":12,"name":"A"} gives id "12", name "A", and empty
     * cover and url.
     */
    private List<TTSPlayPage.RecommendItemBean> parseRecommendBooks(JSONArray recommend) {
        int length = recommend.length();
        List<TTSPlayPage.RecommendItemBean> books = new ArrayList<TTSPlayPage.RecommendItemBean>();
        for (int i = 0; i < length; i++) {
            JSONObject book = recommend.optJSONObject(i);
            if (book != null) {
                TTSPlayPage.RecommendItemBean bean = new TTSPlayPage.RecommendItemBean();
                bean.id = String.valueOf(book.optInt("id"));
                bean.cover = book.optString("pic");
                bean.name = book.optString("name");
                bean.url = book.optString("url");
                books.add(bean);
            }
        }
        return books;
    }

    public void fetch(String bookId, final FetchCallback<TTSPlayPage.RecommendBean, TTSPlayPage.OtherInfo> callback) {
        // A null or empty bookId returns without calling the callback at all.
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("usr", Account.getInstance().getUserName());
        params.put("bid", bookId);
        // Signs the map before it is encoded into the query string.
        AccountSigner.addSignParams(params);
        String paramHelper = Util.getUrledParamStr(params);
        PluginRely.IPluginHttpListener mListener = new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int event, Object data, Object... ext) {
                switch (event) {
                    // Events -1 and 0 both report failure as code -1 with a null message.
                    case -1:
                    case 0: {
                        if (callback != null) {
                            callback.onFail(-1, null);
                        }
                    }
                    break;
                    case 5: {
                        // Event 5 carries the response; a payload that is not a String fails with
                        // -1.
                        if (!(data instanceof String)) {
                            if (callback != null) {
                                callback.onFail(-1, null);
                            }
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject((String) data);
                            int code = jsonObject.optInt("code");
                            if (code == 0) {
                                JSONObject body = jsonObject.optJSONObject("body");
                                // With code 0 but no body object, the method returns without
                                // calling the callback.
                                if (body != null) {

                                    TTSPlayPage.OtherInfo otherInfo = new TTSPlayPage.OtherInfo();
                                    otherInfo.listenBookId = body.optInt("listenBookId");
                                    otherInfo.listenBookUrl = body.optString("listenBookUrl");

                                    TTSPlayPage.RecommendBean recommendBean = new TTSPlayPage.RecommendBean();
                                    recommendBean.title = "相似书籍";

                                    JSONArray similar = body.optJSONArray("similar");
                                    // When "similar" is absent or empty, books is not assigned
                                    // here and keeps the RecommendBean default.
                                    if (similar != null && similar.length() > 0) {
                                        recommendBean.books = parseRecommendBooks(similar);
                                    }

                                    if (callback != null) {
                                        callback.onSuccess(recommendBean, otherInfo);
                                    }
                                }
                                return;
                            } else {
                                // A nonzero server code is passed to onFail unchanged, together
                                // with the reply's msg text.
                                String msg = jsonObject.optString("msg");
                                if (callback != null) {
                                    callback.onFail(code, msg);
                                }
                            }
                        } catch (Exception e) {
                            // A JSON parse error is only logged; the callback is not called.
                            LOG.e(e);
                        }
                    }
                    break;
                }
            }
        };
        String url = URL.URL_TTS_GET_RELATION_INFO + paramHelper;
        // Extra URL parameters are appended after the map was signed, so they are not part of the
        // signed set.
        url = URL.appendURLParam(url);
        PluginRely.getUrlString(false, url, mListener, null);
    }
}
