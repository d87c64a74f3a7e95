package fendevia.loader;

import android.content.Context;

import com.ap.android.trunk.core.bridge.CoreUtils;

import org.json.JSONObject;

import fendevia.config.BookshelfBookItem;

/**
 * Loads the pull config of a tick slot and pull id from the tick server's "tick_pull_config" API.
 */
public class PullConfigLoader extends ConfigLoader {
    public static final String API = "tick_pull_config";

    private final String slotId;
    private final String spullId;

    public PullConfigLoader(Context context, String slotId, String spullId) {
        super(context);
        this.slotId = slotId;
        this.spullId = spullId;
    }

    public void load(final Callback callback) {
        request(API, CoreUtils.buildMap(new String[]{"slot_id", "spull_id"}, new Object[]{slotId, spullId}), new Result() {
            @Override
            public void onResult(JSONObject config) {
                if (config == null) {
                    callback.onFailed();
                } else {
                    callback.onLoaded(new BookshelfBookItem(slotId, spullId, config));
                }
            }
        });
    }
}
