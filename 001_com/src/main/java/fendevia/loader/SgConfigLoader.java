package fendevia.loader;

import android.content.Context;

import com.ap.android.trunk.core.bridge.CoreUtils;
import com.jalnotor.sdk.tick.TickConfigManager;

import org.json.JSONObject;

import fendevia.config.BookshelfBookItem;
import fendevia.config.SgSdkConfig;

/**
 * Loads the SG SDK config under key (slot id and placement id) from the tick server's
 * "tick_sg_config" API. With useCache a config loaded before under the same key is used again,
 * unless load is asked to refresh; each loaded config becomes TickConfigManager's current one.
 */
public class SgConfigLoader extends ConfigLoader {
    public static final String API = "tick_sg_config";

    public interface Callback {
        void onFailed();

        void onLoaded(SgSdkConfig config);
    }

    private final String key;
    private final boolean useCache;
    private final BookshelfBookItem item;

    public SgConfigLoader(Context context, String key, boolean useCache, BookshelfBookItem item) {
        super(context);
        this.key = key;
        this.useCache = useCache;
        this.item = item;
    }

    public void load(boolean refresh, final Callback callback) {
        SgSdkConfig cached = TickConfigManager.getInstance().getSgConfig(key);
        if (useCache && !refresh && cached != null) {
            callback.onLoaded(cached);
            return;
        }
        request(API, CoreUtils.buildMap(new String[]{"key", "placement_id", "out_data"}, new Object[]{key, item.placementId, item.outData}), new Result() {
            @Override
            public void onResult(JSONObject config) {
                if (config == null) {
                    callback.onFailed();
                    return;
                }
                SgSdkConfig sgConfig = new SgSdkConfig(key, config);
                TickConfigManager.getInstance().putSgConfig(sgConfig);
                callback.onLoaded(sgConfig);
            }
        });
    }
}
