/*
 * Turns a config response into a ConfigUpdate with a key, a value and an integer version, read
 * from a JSON object string carried in AdResult.item(). On the request side it sends no POST body,
 * uses RequestKeys.CONFIG_KEY as its URL, has a max age of 0 and returns a fixed time value of
 * 850.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class ConfigJsonParser extends BaseAdRequest<ConfigUpdate> implements TimestampSource {

    public ConfigJsonParser(Context context) {
        super(context);
    }

    @Override
    public ConfigUpdate parseResponse(Object obj) {
        AdResult item = (AdResult) obj;
        // A null result, a null item or an empty string all give null without touching the JSON
        // parser.
        if (item == null || item.item() == null) {
            return null;
        }
        String payload = (String) item.item();
        if (TextUtils.isEmpty(payload)) {
            return null;
        }
        try {
            if (!TextUtils.isEmpty(payload)) {
                JSONObject json = new JSONObject(payload);
                ConfigUpdate configPayload = new ConfigUpdate();
                configPayload.key = json.getString(ConfigKeys.KEY);
                configPayload.value = json.getString(ConfigKeys.VALUE);
                // The version is read as a string and then parsed. A missing key, text that is not
                // JSON, or a non-numeric version ends in the catch and returns null, so callers
                // never get a half-filled update.
                configPayload.version = Integer.parseInt(json.getString(ConfigKeys.VERSION));
                return configPayload;
            }
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

    @Override
    public String getPostBody() {
        return null;
    }

    @Override
    public String getUrl() {
        return RequestKeys.CONFIG_KEY;
    }

    @Override
    public int getMaxAge() {
        return 0;
    }

    @Override
    public long getTimeMillis() {
        return 850L;
    }
}
