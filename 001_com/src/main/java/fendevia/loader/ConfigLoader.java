package fendevia.loader;

import android.content.Context;

import com.ap.android.trunk.core.bridge.CoreUtils;
import com.ap.android.trunk.core.bridge.LogUtils;
import com.ap.android.trunk.core.bridge.VolleyListener;

import java.util.Map;

import org.json.JSONObject;

import fendevia.config.PullConfig;

/**
 * Asks the tick server (an API of the core config) for a config; it answers
 * {"code":200,"config":{...}}, anything else is a failed load.
 */
public abstract class ConfigLoader {
    private static final String TAG = "TickConfigLoader";

    public interface Callback {
        void onFailed();

        void onLoaded(PullConfig pullConfig);
    }

    protected final Context context;

    protected ConfigLoader(Context context) {
        this.context = context;
    }

    /** Gets config or null (no config, an error) once the request ended. */
    protected interface Result {
        void onResult(JSONObject config);
    }

    protected void request(String apiName, Map<String, Object> params, final Result result) {
        CoreUtils.requestAPI(context, apiName, false, params, new VolleyListener<String>() {
            private boolean done;

            @Override
            public void before() {
            }

            @Override
            public void after() {
                if (!done) {
                    done = true;
                    result.onResult(null);
                }
            }

            @Override
            public void cancel() {
            }

            @Override
            public void error(String message) {
                LogUtils.i(TAG, "config request failed: " + message);
            }

            @Override
            public void success(String response) {
                JSONObject config = null;
                try {
                    JSONObject json = new JSONObject(response);
                    config = json.optInt("code") == 200 ? json.optJSONObject("config") : null;
                } catch (Exception e) {
                    LogUtils.i(TAG, "config response not json: " + e.getMessage());
                }
                done = true;
                result.onResult(config);
            }
        });
    }
}
