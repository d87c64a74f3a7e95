package com.jalnotor.sdk.tick.sg;

import android.content.Context;

import com.ap.android.trunk.core.bridge.CoreUtils;
import com.ap.android.trunk.core.bridge.VolleyListener;

import org.json.JSONObject;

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
                new Object[]{pullConfig.placementId, pullConfig.outData, sgConfig.params}), new VolleyListener<String>() {
            private boolean done;

            @Override
            public void before() {
            }

            @Override
            public void after() {
                if (!done) {
                    done = true;
                    callback.onFailed();
                }
            }

            @Override
            public void cancel() {
            }

            @Override
            public void error(String message) {
            }

            @Override
            public void success(String response) {
                done = true;
                try {
                    if (new JSONObject(response).optInt("code") == 200) {
                        callback.onSuccess(response);
                        return;
                    }
                } catch (Exception ignored) {
                }
                callback.onFailed();
            }
        });
    }
}
