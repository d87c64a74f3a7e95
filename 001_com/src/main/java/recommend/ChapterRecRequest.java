package recommend;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Asks the server (URL_RECOMMEND_BOOKS) for the book recommended at the end of a chapter. */
public class ChapterRecRequest {

    /** Hears the recommendation (the answer's body), or that there is none. */
    public interface Callback {
        void onResult(JSONObject body);

        void onFail();
    }

    /** catalog: the book's catalogue as JSON; page: the page of results; buyFlag: how the book is bought. */
    public static Map<String, String> buildParams(String catalog, String bookId, int chapId, int page, int buyFlag, boolean refresh) {
        Map<String, String> params = new HashMap<>();
        params.put("scene", "chapter");
        params.put("catalog", catalog == null ? "" : catalog);
        params.put("bid", bookId);
        params.put("cid", String.valueOf(chapId));
        params.put("page", String.valueOf(page));
        params.put("buyFlag", String.valueOf(buyFlag));
        params.put("refresh", refresh ? "1" : "0");
        return params;
    }

    public void request(Map<String, String> params, final Callback callback) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel c, int what, Object result) {
                if (what == AbsHttpChannel.EVENT_ERROR) {
                    callback.onFail();
                } else if (what == AbsHttpChannel.EVENT_STRING) {
                    JSONObject body = null;
                    try {
                        JSONObject json = new JSONObject(String.valueOf(result));
                        body = json.optInt("code", -1) == 0 ? json.optJSONObject("body") : null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (body == null) {
                        callback.onFail();
                    } else {
                        callback.onResult(body);
                    }
                }
            }
        });
        channel.getUrlString(URL.appendURLParam(URL.URL_RECOMMEND_BOOKS), params);
    }
}
