package fendevia.config;

import org.json.JSONObject;

/**
 * The SG SDK config of one slot and placement: the parameters the ad request carries ("params")
 * and the SG script ("js") the outer side asks for through TickConfigHandler.
 */
public class SgSdkConfig {
    public final String key;
    public final JSONObject params;
    public final String js;

    public SgSdkConfig(String key, JSONObject config) {
        this.key = key;
        this.params = config.optJSONObject("params");
        this.js = config.optString("js", null);
    }
}
