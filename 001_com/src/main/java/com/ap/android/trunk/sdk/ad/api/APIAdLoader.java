package com.ap.android.trunk.sdk.ad.api;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import fendevia.http.HttpCallback;

/**
 * Asks the ad API (the "ad" API of CoreConfig) for an ad of a placement and hands it to the listener.
 */
public class APIAdLoader {
    private static final String TAG = "APIAdLoader";
    private final Context context;
    private final String placementId;
    private APIAdLoadListener listener;

    public APIAdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setListener(APIAdLoadListener listener) {
        this.listener = listener;
    }

    /** The server answers {"code":200,"ad":{material}}; no ad or any error is a failed load. */
    public void load(final String requestId) {
        Map<String, Object> params = new HashMap<>();
        params.put("placement_id", placementId);
        params.put("request_id", requestId);
        CoreUtils.requestApi(context, "ad", false, params, new HttpCallback<String>() {
            @Override
            public void before() {
            }

            @Override
            public void after() {
            }

            @Override
            public void cancel() {
                listener.onLoadFailed(null);
            }

            @Override
            public void success(String result) {
                JSONObject material = null;
                try {
                    JSONObject response = new JSONObject(result);
                    material = response.optInt("code") == 200 ? response.optJSONObject("ad") : null;
                } catch (Exception e) {
                    LogUtils.w(TAG, "ad response not json: " + e.getMessage());
                }
                if (material == null) {
                    listener.onLoadFailed(null);
                } else {
                    listener.onAdReceived(new APIAD(placementId, requestId, material, listener));
                }
            }

            @Override
            public void error(String message) {
                LogUtils.w(TAG, "ad request failed: " + message);
                listener.onLoadFailed(null);
            }
        });
    }
}
