package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the ad server for a slot's plan: the layers of ad sources to load (AdPlan). The answer is
 * {"code": 0, "msg": "...", "groups": [[{source}, ...], ...]}; a source names its network
 * ("platform"), its unit ("unitId"), the app's id on that network ("appId"), the kind of ad the unit makes
 * ("adType", e.g. "FEED"), price ("price"), bid type ("bidType"), load timeout in milliseconds ("timeout") and
 * the format of its ads ("adFormat": 1 a draw unit's express ads, 6 an interstitial unit's full-screen ones).
 */
public class AdPlanRequest extends BaseAdRequest<AdPlan> {
    public final AdConfig config;

    public AdPlanRequest(Context context, AdConfig config) {
        super(context, config.codeId);
        this.config = config;
    }

    @Override
    public String getUrl() {
        return Constants.AD_INFO_URL;
    }

    @Override
    public void buildBody(ValueHolder holder) {
        try {
            JSONObject body = new JSONObject();
            body.put("codeId", config.codeId);
            body.put("adType", AdSdkUtils.adTypeName(config.adType));
            body.put("adCount", config.adCount);
            ((HttpValueHolder) holder).body = buildRequestBody(body).toString();
        } catch (Exception e) {
        }
    }

    /** A failed or unreadable answer gives a plan without layers, whose code tells why. */
    @Override
    public Object parseResponse(Object response) {
        AdResult result = (AdResult) response;
        AdPlan plan = new AdPlan();
        AdErrorCode error = AdErrorCode.HTTP_SDK_EMPTY;
        plan.weight = result == null ? error.errorCode : result.code == 200 ? 0 : result.code;
        plan.posId = error.message;
        String text = result == null ? null : (String) result.item();
        if (TextUtils.isEmpty(text)) {
            if (plan.weight == 0) {
                plan.weight = error.errorCode;
            }
            return plan;
        }
        try {
            JSONObject json = new JSONObject(text);
            plan.weight = json.optInt("code");
            plan.posId = json.optString("msg", plan.posId);
            JSONArray groups = json.optJSONArray("groups");
            if (groups != null) {
                plan.adGroups = new ArrayList<>();
                for (int i = 0; i < groups.length(); i++) {
                    JSONArray group = groups.optJSONArray(i);
                    List<AdInfo> infos = new ArrayList<>();
                    for (int j = 0; group != null && j < group.length(); j++) {
                        infos.add(parseSource(group.optJSONObject(j)));
                    }
                    plan.adGroups.add(infos);
                }
            }
        } catch (Exception e) {
            plan.weight = error.errorCode;
        }
        return plan;
    }

    public AdInfo parseSource(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdInfo info = new AdInfo();
        info.placementId = config.codeId;
        info.clientMode = json.optInt("platform");
        info.unitId = json.optString("unitId");
        // The unit a network's plugin asks its SDK for is codeId (as AdInfo.fromJson reads a source's code id).
        info.codeId = info.unitId;
        info.title = json.optString("appId");
        if (json.has("adType")) {
            info.sortKey = AdSdkUtils.parseAdType(json.optString("adType"));
        }
        info.priceCpm = json.optDouble("price", 0);
        info.bidType = json.optString("bidType", null);
        // The source's price type (AdInfo.adType, as AdInfo.parse reads it): 1 for a source sold by bidding.
        info.adType = TextUtils.isEmpty(info.bidType) ? -1 : 1;
        // A bidding source's price is its floor (AdInfo.delayMillis, which the Sigmob adapters bid no lower than
        // and AdLoadStrategy's bidding holds a bid to).
        info.delayMillis = info.adType == 1 ? (long) info.priceCpm : 0;
        info.defaultTimeout = json.optLong("timeout", 5000);
        info.adFormat = json.optInt("adFormat");
        info.appKey = SdkSettings.appKey;
        return info;
    }
}
