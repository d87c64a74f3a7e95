package fendevia.http;

import android.content.Context;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls the APIs that CoreConfig names: its "api" object maps an API key to the URL, and each
 * call posts the params with the app id, channel and token.
 */
public class ApiClient {

    public static String getApiUrl(Context context, String apiKey) {
        JSONObject apis = ConfigLoader.getConfig(context, "CoreConfig").getConfigObject().optJSONObject("api");
        return apis == null || apiKey == null ? null : apis.optString(apiKey, null);
    }

    public static void request(Context context, String apiKey, boolean flag, Map<String, Object> params, HttpCallback<String> callback) {
        String url = getApiUrl(context, apiKey);
        if (TextUtils.isEmpty(url)) {
            callback.before();
            callback.error("no url for api " + apiKey);
            callback.after();
            return;
        }
        Map<String, Object> body = new HashMap<>();
        body.put("appid", APCore.getAppId());
        body.put("channel", APCore.getChannelId());
        body.put("token", APCore.getToken());
        if (params != null) {
            body.putAll(params);
        }
        HttpExecutor.post(url, new JSONObject(body).toString(), callback);
    }
}
