package remind;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONObject;

import lc.RemindResult;

/**
 * Loads what the shelf's head shows (the user's sign state) and keeps the last result; a load
 * that fails hands back the kept one.
 */
public class RemindLoader {

    public interface Callback {
        void onLoaded(RemindResult result);
    }

    private volatile RemindResult cache;

    public RemindResult getCache() {
        return cache;
    }

    /** With refresh false a kept result is handed back without asking the server. */
    public void load(final Callback callback, boolean refresh) {
        if (!refresh && cache != null) {
            callback.onLoaded(cache);
            return;
        }
        PluginRely.getUrlString(false, PluginRely.appendURLParam(URL.URL_USER_SIGN), new PluginRely.IPluginHttpListener() {
            @Override
            public void onHttpEvent(int tag, Object obj, Object... param) {
                if (tag == 5 && obj != null) {
                    try {
                        JSONObject json = new JSONObject((String) obj);
                        if (json.optInt("code", -1) == 0) {
                            cache = new RemindResult(json.optJSONObject("body"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onLoaded(cache);
                } else if (tag == 0) {
                    callback.onLoaded(cache);
                }
            }
        }, null);
    }
}
