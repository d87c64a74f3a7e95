package coin;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

/**
 * The user's gold coins as the server last told them: all coins and the coins of the welfare tab's tasks, refreshed
 * from the gold draw info ({"code":0,"body":{"coin":n,"tabCoin":m}}).
 */
public class CoinCounter {

    public interface CoinChangeCallback {
        void onSuccess(int before, int now);

        void onFail(int now, String errorMsg);
    }

    private static volatile int sCoinCount;
    private static volatile int sTabCoinCount;

    public static int getCoinCount() {
        return sCoinCount;
    }

    public static int getTabCoinCount() {
        return sTabCoinCount;
    }

    /** Asks the server for the counts; the callback runs on the main thread. */
    public static void refresh(final CoinChangeCallback callback) {
        String url = URL.appendURLParam(URL.URL_QUERY_GOLD_DRAW_INFO);
        PluginRely.getUrlString(false, url, new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int what, Object result, Object... params) {
                if (what == 0) {
                    fail(callback, "network error");
                } else if (what == 5) {
                    final int before = sCoinCount;
                    try {
                        JSONObject object = new JSONObject(String.valueOf(result));
                        JSONObject body = object.optJSONObject("body");
                        if (object.optInt("code", -1) != 0 || body == null) {
                            fail(callback, object.optString("msg"));
                            return;
                        }
                        sCoinCount = body.optInt("coin", sCoinCount);
                        sTabCoinCount = body.optInt("tabCoin", sTabCoinCount);
                    } catch (Exception e) {
                        fail(callback, e.getMessage());
                        return;
                    }
                    if (callback != null) {
                        PluginRely.runOnUiThread(() -> callback.onSuccess(before, sCoinCount));
                    }
                }
            }
        });
    }

    private static void fail(final CoinChangeCallback callback, final String msg) {
        if (callback != null) {
            PluginRely.runOnUiThread(() -> callback.onFail(sCoinCount, msg));
        }
    }
}
