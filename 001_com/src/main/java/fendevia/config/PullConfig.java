package fendevia.config;

import org.json.JSONObject;

/**
 * A tick slot's pull config as the tick server sends it: the slot, its pull id and the parameters
 * every tracking request of the slot's ads carries ("track_params").
 */
public class PullConfig {
    public String slotId;
    public String spullId;
    public JSONObject trackParams;

    protected PullConfig(String slotId, String spullId, JSONObject config) {
        this.slotId = slotId;
        this.spullId = spullId;
        this.trackParams = config.optJSONObject("track_params");
    }
}
