package com.milavex.sdk;

import com.milavex.sdk.base.models.MilavexAdUnit;

import java.util.HashMap;
import java.util.Map;

/**
 * The session an ad gets when its unit brings none: it counts the time from start and reports it at the end.
 */
public class CountdownView extends SessionManager {

    @Override
    public void end(MilavexAdUnit adUnit) {
        if (startTime > 0 && adUnit != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("duration", System.currentTimeMillis() - startTime);
            trackEventWithParams(adUnit, "session_end", params);
        }
        super.end(adUnit);
    }
}
