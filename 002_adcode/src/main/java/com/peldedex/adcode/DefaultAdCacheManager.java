package com.peldedex.adcode;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of an app's own ad placements, kept per placement id and persisted in the SDK's preferences under the
 * app key: 2 loaded, 3 failed or clicked, 4 the ad's app was opened (AdResponseHandler, AdClickHandler2,
 * DeepLinkOpener). Only placements whose state was set are available.
 */
public class DefaultAdCacheManager {
    public final String key;
    public final ConcurrentHashMap<String, AdCacheEntry> entries = new ConcurrentHashMap<>();

    public DefaultAdCacheManager(String key) {
        this.key = key;
    }

    public static class AdCacheEntry {
        public final AdCacheState state = new AdCacheState();
    }

    public static class AdCacheState {
        public int value;

        public void setState(int value) {
            this.value = value;
        }
    }

    public boolean isAdAvailable(String placementId) {
        if (placementId == null) {
            return false;
        }
        if (!entries.containsKey(placementId)) {
            String stored = AdUtils.readString(context(), prefKey(placementId));
            if (stored == null) {
                return false;
            }
            AdCacheEntry entry = new AdCacheEntry();
            entry.state.setState(ViewUtils.parseIntSafe(stored));
            entries.putIfAbsent(placementId, entry);
        }
        return true;
    }

    /** The entry of a placement, made when it has none yet. */
    public AdCacheEntry getAdCacheEntry(String placementId) {
        AdCacheEntry entry = entries.get(placementId);
        if (entry == null) {
            entries.putIfAbsent(placementId, new AdCacheEntry());
            entry = entries.get(placementId);
        }
        return entry;
    }

    public void persistAdCache(String placementId) {
        AdCacheEntry entry = entries.get(placementId);
        if (entry != null) {
            AdUtils.writeString(context(), prefKey(placementId), String.valueOf(entry.state.value));
        }
    }

    public void remove(String placementId) {
        entries.remove(placementId);
        AdUtils.removeKey(context(), prefKey(placementId));
    }

    public final String prefKey(String placementId) {
        return "adc_" + key + "_" + placementId;
    }

    public static Context context() {
        return AdSdkState.appContext;
    }
}
