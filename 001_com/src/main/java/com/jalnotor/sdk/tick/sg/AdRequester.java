package com.jalnotor.sdk.tick.sg;

import android.content.Context;

import com.ap.android.trunk.core.bridge.CoreUtils;

import fendevia.api.ApiRequest;
import fendevia.config.BookshelfBookItem;
import fendevia.config.SgSdkConfig;

/**
 * Asks the tick server's "tick_ad" API for an ad of the pull config's placement, with the SG
 * config's parameters; it answers {"code":200,"adInfo":{...}}, which goes on as it came.
 */
final class AdRequester {
    static final String API = "tick_ad";

    interface Callback {
        void onFailed();

        void onSuccess(String adInfoJson);
    }

    static void request(Context context, BookshelfBookItem pullConfig, SgSdkConfig sgConfig, final Callback callback) {
        CoreUtils.requestAPI(context, API, true, CoreUtils.buildMap(new String[]{"placement_id", "out_data", "sg_params"},
                new Object[]{pullConfig.placementId, pullConfig.outData, sgConfig.params}),
                new ApiRequest.ListenerAdapter(new ApiRequest.ResponseListener() {
                    @Override
                    public void onFailed() {
                        callback.onFailed();
                    }

                    @Override
                    public void onResponse(String adData, String response) {
                        callback.onSuccess(response);
                    }
                }));
    }
}
