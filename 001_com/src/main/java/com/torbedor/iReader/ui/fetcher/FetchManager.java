package com.torbedor.iReader.ui.fetcher;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

/**
 * Fetches the book store's operation float once a run: after a success it is not asked again; a failure lets the
 * next resume ask again. A float the user closed today comes back as none.
 */
public class FetchManager {
    public static String URL_BOOKSTORE_FLOAT = URL.URL_BASE_PHP + "/zyuc/api/bookstore_float";
    static final String TODAY_EVENT_KEY = "sp_bookstore_float_today_show_event";

    public interface FetchCallback {
        /** result null: no float to show. */
        void onFetched(FetchResult result);

        void onFail(int errorCode, String msg);
    }

    private static final FetchManager sInstance = new FetchManager();

    private boolean fetching;
    private boolean fetchSuccess;

    public static FetchManager getInstance() {
        return sInstance;
    }

    public boolean isFetching() {
        return fetching;
    }

    public void setFetching(boolean fetching) {
        this.fetching = fetching;
    }

    /** A failed fetch also clears the fetching flag, so the next resume asks again. */
    public void setFetchSuccess(boolean success) {
        fetchSuccess = success;
        if (!success) {
            fetching = false;
        }
    }

    public void fetch(final FetchCallback callback) {
        PluginRely.getUrlString(false, URL.appendURLParam(URL_BOOKSTORE_FLOAT), new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int what, Object result, Object... params) {
                if (what == 0) {
                    callback.onFail(what, "network error");
                } else if (what == 5) {
                    try {
                        JSONObject object = new JSONObject(String.valueOf(result));
                        if (object.optInt("code", -1) != 0) {
                            callback.onFail(object.optInt("code", -1), object.optString("msg"));
                            return;
                        }
                        FetchResult fetchResult = FetchResult.parse(object.optJSONObject("body"));
                        if (fetchResult != null && AdUtil.isTodayEvent(TODAY_EVENT_KEY, fetchResult.getEventValue())) {
                            fetchResult = null;
                        }
                        setFetchSuccess(true);
                        callback.onFetched(fetchResult);
                    } catch (Exception e) {
                        callback.onFail(-1, e.getMessage());
                    }
                }
            }
        });
    }
}
