/*
 * Receives the ad JSON from AdRequester, reports the parsed ad to the ADListener, and asks
 * api_7005 for an lp_id for that ad. The refresh flag picks the order: false reports the ad at
 * once and attaches the lp_id when the API answers; true waits for the API and reports the ad
 * parsed from its returned ad data. ad, lpId and configJson carry state from onSuccess into the
 * API listener.
 */
package com.jalnotor.sdk.tick.sg;

import android.content.Context;

import com.ap.android.trunk.core.bridge.CoreUtils;
import com.ap.android.trunk.core.bridge.LogUtils;

import org.json.JSONObject;

import fendevia.api.ApiRequest;
import fendevia.config.BookshelfBookItem;

final class AdRequestCallback implements AdRequester.Callback {

    final boolean refresh;
    final Context context;
    final BookshelfBookItem item;
    final ADListener listener;
    final String slotId;
    ADLoader.AD ad;
    String lpId;
    String configJson;

    AdRequestCallback(boolean refresh, Context context, BookshelfBookItem pullConfig, ADListener listener, String slotId) {
        this.refresh = refresh;
        this.context = context;
        this.item = pullConfig;
        this.listener = listener;
        this.slotId = slotId;
    }

    /**
     * Reports once per call: failed when parsing returns null or the ad is not valid, otherwise
     * success; item goes to the ad's tracking as its pull config.
     */
    final ADLoader.AD parseAd(String adInfoJson, String lpId) {
        ADLoader.AD ad = ADLoader.AD.AdFactory.createAd(adInfoJson, lpId, item);
        if (ad == null || !ad.isValid()) {
            listener.failed(slotId, null, "parse ad failed");
        } else {
            listener.success(slotId, null, ad);
        }
        return ad;
    }

    @Override
    public void onFailed() {
        listener.failed(slotId, null, "request failed");
    }

    @Override
    public void onSuccess(String adInfoJson) {
        // without refresh the ad is reported at once; otherwise only after the lp_id request finished
        if (!refresh) {
            // lpId is still null here, so the ad reaches the listener without an lp ID and gets
            // one later from applyLpId.
            configJson = adInfoJson;
            ad = parseAd(adInfoJson, lpId);
        }

        CoreUtils.requestAPI(context, "api_7005", true, CoreUtils.buildMap(new String[]{"ad_data", "out_data"}, new Object[]{adInfoJson, item.outData}), new ApiRequest.ListenerAdapter(new ApiRequest.ResponseListener() {
            @Override
            public void onFailed() {
                applyLpId();
            }

            @Override
            public void onResponse(String adDataStr, String endJson) {
                // The API's returned ad data replaces the stored JSON; in refresh mode this is
                // what gets parsed and reported.
                configJson = adDataStr;
                try {
                    JSONObject jsonObject = new JSONObject(endJson);
                    // A missing lp_id yields "", which setLPID stores; unparseable endJson leaves
                    // lpId as it was, null on first use.
                    lpId = jsonObject.optString("lp_id", "");
                    LogUtils.i("ADLoader", "lpID is: " + lpId);
                } catch (Exception e) {
                    // ignore
                }
                applyLpId();
            }

            private void applyLpId() {
                // After an API failure in refresh mode configJson is still null, since onSuccess
                // only stores it when refresh is false.
                if (AdRequestCallback.this.refresh) {
                    ad = parseAd(configJson, lpId);
                } else {
                    if (ad != null) {
                        ad.setLPID(AdRequestCallback.this.lpId);
                    }
                }
            }
        }));
    }
}
