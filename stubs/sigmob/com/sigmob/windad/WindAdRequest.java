/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.windad;

import java.util.Map;

/** A request for one placement. */
public class WindAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }
}
