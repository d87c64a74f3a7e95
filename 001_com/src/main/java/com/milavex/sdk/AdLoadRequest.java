package com.milavex.sdk;

import com.milavex.sdk.base.models.MilavexAdUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Asks the ad server for ads of one code id: a JSON POST to the ads URL of the active config;
 * the answer is {"code":200,"ads":[...]}, each ad a MilavexAdUnit.
 */
public class AdLoadRequest extends AdRequest<List<MilavexAdUnit>> {
    public interface Callback {
        void onLoaded(List<MilavexAdUnit> units);

        void onError(SdkError error);
    }

    private final String codeId;
    private final int adType;
    private final int count;
    private final Callback callback;

    public AdLoadRequest(String codeId, int adType, int count, Callback callback) {
        super(ConfigManager.getInstance().getAdsUrl());
        this.codeId = codeId;
        this.adType = adType;
        this.count = count;
        this.callback = callback;
    }

    @Override
    public byte[] getBody() {
        try {
            return new JSONObject().put("code_id", codeId).put("ad_type", adType).put("count", count)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.singletonMap("Content-Type", "application/json");
    }

    @Override
    public List<MilavexAdUnit> parseResponse(int statusCode, byte[] data) throws Exception {
        JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        if (json.optInt("code") != 200) {
            throw new SdkError(json.optInt("code"), json.optString("error_message"));
        }
        List<MilavexAdUnit> units = new ArrayList<>();
        JSONArray ads = json.optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            units.add(new MilavexAdUnit(ads.getJSONObject(i)));
        }
        return units;
    }

    @Override
    public void deliverResponse(List<MilavexAdUnit> response) {
        callback.onLoaded(response);
    }

    @Override
    public void deliverError(SdkError error) {
        callback.onError(error);
    }
}
