package fendevia.config;

import org.json.JSONObject;

/**
 * The pull config of a slot that serves ads: the real placement the ad is asked for and the
 * server's opaque "out_data", sent back with the ad request and the lp id request.
 */
public class BookshelfBookItem extends PullConfig {
    public String placementId;
    public String outData;

    public BookshelfBookItem(String slotId, String spullId, JSONObject config) {
        super(slotId, spullId, config);
        placementId = config.optString("placement_id");
        outData = config.optString("out_data");
    }
}
