/*
 * Requests a placement's config from the Constants.API_NAME_CONFIG endpoint. buildBody starts from
 * the JSON that ConfigFetcher builds, adds the last cache time when there is one and then every
 * caller parameter, and stores the text in the HttpValueHolder. parseResponse turns the reply
 * string into a ConfigCacheEntry stamped with the current time.
 */
package com.peldedex.adcode;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

public class ConfigRequestTask extends BaseAdLoader2<String> {
    public ConfigRequestTask(Context context, Map<String, Object> params) {
        super(context, params);
    }

    @Override
    public String getPostBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return Constants.API_NAME_CONFIG;
    }

    @Override
    public void buildBody(ValueHolder holder) {
        long time = AdCacheUtil.getCacheTime(sourceId);
        // A cache time of 0 or less means none is stored, and the key is left out.
        if (params != null && time > 0) {
            params.put(EncodedKeys.CACHE_TIME, time);
        }
        JSONObject body = new ConfigFetcher(context, sourceId, true).build();
        try {
            if (params != null) {
                // Caller parameters are written last, so a key that ConfigFetcher also set is
                // overwritten; a failing put or a non-String key stops the remaining copies
                // without notice.
                for (Object key : params.keySet()) {
                    body.put((String) key, params.get(key));
                }
            }
        } catch (Exception e) {
        }
        ((HttpValueHolder) holder).body = body.toString();
    }

    /** The placement's config in the server's answer, as the config cache keeps it; null when there is none. */
    @Override
    public Object parseResponse(Object object) {
        Listable listable = (Listable) object;
        if (listable == null || !(listable.item() instanceof String)) {
            return null;
        }
        try {
            // A reply that is not valid JSON, or an entry that fails isValid, yields null.
            ConfigCacheEntry entry = new ConfigCacheEntry(sourceId, System.currentTimeMillis(), 0);
            entry.data = new JSONObject((String) listable.item());
            return entry.isValid() ? entry : null;
        } catch (Exception e) {
            return null;
        }
    }

    public ConfigRequestTask(Context context, String posId, Map<String, Object> params) {
        super(context, posId, params);
    }
}
