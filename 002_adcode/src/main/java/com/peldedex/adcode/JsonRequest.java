/*
 * Fetches the ad config for one source from AdConfigKeys.CONFIG_URL. buildBody adds cache time,
 * app, unit and device fields to the shared params, then builds the JSON body through
 * ConfigFetcher. parseResponse turns the returned string into a ConfigPayload holding the version,
 * the token and the ad and event id arrays. A null, empty or unparseable response parses to null.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONObject;

@RetainedType
public class JsonRequest extends BaseAdLoader2<ConfigPayload> {

    /**
     * The AdInfo whose app key and unit fields go into the request params.
     */
    public final AdInfo request;

    public JsonRequest(Context context, AdInfo compositeInfo, Map<String, Object> params) {
        super(context, compositeInfo.getSourceId(), params);
        this.request = compositeInfo;
    }

    @Override
    public Object parseResponse(Object input) {
        AdResult result = (AdResult) input;

        // A null result, or one with no item, parses to null; the item itself must be a String.
        if (result == null || result.item() == null) {
            return null;
        }

        String json = (String) result.item();
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ConfigPayload payload = null;
        try {
            if (TextUtils.isEmpty(json)) return null;
            payload = new ConfigPayload();
            JSONObject jsonObject = new JSONObject(json);
            // Missing keys do not fail, because the opt getters return defaults. Without a token
            // object, only the version is set.
            payload.version = jsonObject.optString(AdConstants.KEY_VERSION);
            JSONObject tkObj = jsonObject.optJSONObject(AdConstants.KEY_TOKEN_INFO);
            if (tkObj != null) {
                payload.token = tkObj.optString(AdConstants.KEY_TOKEN);
                String re = tkObj.optString(AdConstants.KEY_TOKEN_EXTRA);
                payload.adIds = tkObj.optJSONArray(AdConstants.KEY_AD_IDS);
                payload.eventIds = tkObj.optJSONArray(AdConstants.KEY_EVENT_IDS);
            }
            return payload;
        } catch (Throwable e) {
            payload = null;
        }
        return payload;
    }

    @Override
    public String getUrl() {
        return AdConfigKeys.CONFIG_URL;
    }

    @Override
    public void buildBody(ValueHolder holder) {

        long cacheTime = AdCacheUtil.getCacheTime(sourceId);
        // With null params, none of these fields are added.
        if (params != null) {
            // A cache time of zero or less is not sent.
            if (cacheTime > 0) {
                params.put(AdConstants.KEY_CACHE_TIME, cacheTime);
            }
            params.put(AdConstants.KEY_APP_KEY, request.appKey);
            params.put(AdConstants.KEY_UNIT_ID, request.unitId);
            params.put(AdConstants.KEY_UNIT_NAME, request.unitName);
            params.put(AdConstants.KEY_APP_NAME, DeviceIdentity.appName);
            params.put(EncryptedStrings.KEY_LANGUAGE, DeviceIdentity.languageCode);
            params.put(AdConstants.KEY_TIME_ZONE, DeviceIdentity.timeZoneName);
            params.put(AdConstants.KEY_COPPA, "");
            params.put(EncryptedConstants.KEY_SIM_OPERATOR, DeviceIdentity.simOperator);
        }

        ConfigFetcher fetcher =
                new ConfigFetcher(context, sourceId, true);
        JSONObject json = fetcher.build();
        // The body goes into the holder, which must be an HttpValueHolder; getPostBody returns null.
        String result = buildRequestBody(json).toString();
        ((HttpValueHolder) holder).body = result;
    }


    @Override
    public String getPostBody() {
        return null;
    }

}
