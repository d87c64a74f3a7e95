/*
 * Parses a server reply whose payload field holds an encoded string: ByteTableDecoder decodes it,
 * the result is read as JSON, and its order id and creatives list become an AdResponse. The
 * original input is kept as rawJson.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse {

    public String orderId;
    public AdCreativeRegistry creatives;
    public String rawJson;

    /**
     * Returns null when the input is not JSON, lacks the payload, decodes to an empty string, or
     * when a step outside the creative loop throws.
     */
    public static AdResponse parse(String input) {
        try {
            JSONObject root = new JSONObject(input);
            String key = Constants.KEY_PAYLOAD;
            if (root.has(key)) {
                String content = root.optString(key);
                if (!TextUtils.isEmpty(content)) {
                    String token = AdnTokenConfig.TOKEN;
                    String kq = ByteTableDecoder.decodeString(content);
                    if (!TextUtils.isEmpty(kq)) {
                        JSONObject body = new JSONObject(kq);
                        AdCreativeRegistry stc = null;
                        String orderId = body.optString("od");
                        long cet = body.optLong("cet");
                        JSONArray arr = body.optJSONArray("sts");
                        // Creatives are keyed by name; entries with a null name are skipped and a
                        // later duplicate name replaces the earlier one. If any entry fails to
                        // parse, creatives becomes null but the response is still returned.
                        if (arr != null && arr.length() > 0) {
                            try {
                                stc = new AdCreativeRegistry();
                                stc.mDataCache = new HashMap<String, AdCreative>();
                                for (int i = 0; i < arr.length(); ++i) {
                                    JSONObject data = arr.getJSONObject(i);
                                    AdCreative parsed = CreativeParser.parse(data);
                                    String name = parsed.name;
                                    if (name != null) {
                                        stc.mDataCache.put(name, parsed);
                                    }
                                }
                            } catch (Throwable e) {
                                stc = null;
                            }
                        }
                        final AdResponse response = new AdResponse();
                        response.creatives = stc;
                        response.orderId = orderId;
                        response.rawJson = input;
                        return response;
                    }
                }
            }
            return null;
        } catch (Throwable t) {
            return null;
        }
    }
}
