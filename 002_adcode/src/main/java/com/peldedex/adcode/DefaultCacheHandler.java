package com.peldedex.adcode;

import org.json.JSONObject;

/**
 * Applies a native ad slot's kept settings (type 6): their "delay" holds back the slot's loaded ads
 * that long (AdRequestHolder).
 */
public class DefaultCacheHandler implements AdCacheHandler {
    @Override
    public void handle(CachedAdConfig config) {
        try {
            int delay = new JSONObject(config.data).optInt("delay");
            AdCacheManager3.INSTANCE.delayConfigs.put(config.key, new SlotDelayConfig(delay));
        } catch (Exception e) {
        }
    }
}
