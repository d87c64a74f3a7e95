package com.peldedex.adcode;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the ad a dispatch config names (ConfigLoadTask, AdDispatcher.start) from the ad server, with the
 * config's parameters (e.g. its interval) among the ad's extras; the callback hears the outcome.
 */
public class DispatchController {
    public final AdInfo adInfo;
    public final ResultListener callback;

    public DispatchController(AdInfo adInfo, ResultListener callback) {
        this.adInfo = adInfo;
        this.callback = callback;
    }

    public void setParams(Map<String, Object> params) {
        if (adInfo.extraMap == null) {
            adInfo.extraMap = new HashMap<>();
        }
        adInfo.extraMap.putAll(params);
    }

    public void start() {
        new AdLoader(AdSdkState.appContext, adInfo).start(callback);
    }
}
