/*
 * Builds the query parameters for a reward-video watch request, sends it as a GET and reports the
 * result through a callback. Callers build a map with buildParams or buildParamsWithSave and pass
 * it to requestWatchReward, which appends it as a query string to the order endpoint. A server
 * code of 0 reaches onSuccess with the raw response text. A non-zero code only shows the server
 * message as a toast, and a transport error reaches onLoadFail.
 */
package sudu.rewardvideo;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountSigner;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.util.Map;

import org.json.JSONObject;

public class RewardVideoRequest {
    /**
     * onSuccess receives the unparsed response string; onLoadFail is called only for transport
     * errors, not for server-side refusals.
     */
    public interface RewardCallback {
        void onSuccess(Object obj);
        void onLoadFail();
    }

    public static Map<String, String> buildParams(String adId, String bookId, int chapterIndex, int chapterId, int bookType) {
        Map<String, String> params = new ArrayMap<>();
        params.put("usr", Account.getInstance().getUserName());
        params.put("videoId", adId);
        // Signing fields are added after usr and videoId and before the book and chapter fields.
        AccountSigner.addSignParams(params);
        params.put("bid", bookId);
        params.put("cid", String.valueOf(chapterIndex));
        // The isTing key carries chapterId, not a flag value.
        params.put("isTing", String.valueOf(chapterId));
        params.put("bookType", String.valueOf(bookType));
        return params;
    }

    public static Map<String, String> buildParamsWithSave(String adId, String bookId, int chapterIndex, int chapterId, int bookType, boolean save_assets) {
        Map<String, String> params = buildParams(adId, bookId, chapterIndex, chapterId, bookType);
        // The flag is encoded as "1" or "0"; all other fields match buildParams.
        params.put("save_assets", save_assets ? "1" : "0");
        return params;
    }

    public void requestWatchReward(Map<String, String> params, RewardCallback rewardCallback) {
        HttpChannel httpChannel = new HttpChannel();
        String url = URL.appendURLParamNoSign(URL.URL_ORDER_WATCHEN) + "&" + Util.getUrledParamStr(params);
        httpChannel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel event, int type, Object data) {
                switch (type) {
                    // 请求出错
                    case 0:
                        LOG.I("GZGZ_Video", " requestWatchReward  HTTP.EVENT_ON_ERROR ");
                        if (rewardCallback != null) {
                            rewardCallback.onLoadFail();
                        }
                        break;
                    // 收到响应
                    case 5:
                        if (data != null && data instanceof String) {
                            try {
                                JSONObject response = new JSONObject((String) data);

                                // optInt gives 0 when code is absent, so a response without a code
                                // counts as success.
                                if (response.optInt("code") == 0) {
                                    if (rewardCallback != null) {
                                        rewardCallback.onSuccess(data);
                                    }

                                } else {
                                    // On a server refusal the user sees msg, but the callback gets
                                    // neither success nor failure, so callers waiting on it get no
                                    // signal.
                                    APP.showToast(response.optString("msg"));
                                }
                            } catch (Exception e) {
                                // Malformed JSON is only logged; again no callback fires.
                                LOG.e(e);
                            }
                        }


                        break;
                    default:
                        break;
                }
            }
        });

        // Starts the GET; results arrive only through the listener set above.
        httpChannel.getUrlString(url);
    }
}
