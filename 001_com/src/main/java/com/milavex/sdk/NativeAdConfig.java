package com.milavex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.milavex.sdk.base.models.MilavexAdUnit;

import org.json.JSONObject;

/**
 * A native ad's show config: its end card, when it counts as exposed (the share of it on screen and for how long),
 * the interaction it registers and the four elements (developer, privacy, permissions, version) it can open.
 */
public class NativeAdConfig extends AdConfig {
    private final JSONObject json;

    public NativeAdConfig(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    /** 1: no end card. */
    public int getEndCardMode() {
        return json.optInt("end_card_mode");
    }

    public JSONObject getEndCardConfig() {
        return json.optJSONObject("end_card");
    }

    public float getExposureRatio() {
        return (float) json.optDouble("exposure_ratio", 0.5);
    }

    /** Milliseconds. */
    public long getExposureTime() {
        return json.optLong("exposure_time", 1000);
    }

    public String getShowExtra() {
        return json.optString("show_extra", null);
    }

    /** The listener hears when the ad's screen (context) comes to the front or goes to the back, until it closes. */
    public void registerInteraction(final Context context, MilavexAdUnit adUnit, final InteractionTracker.Listener listener) {
        if (listener == null) {
            return;
        }
        ActivityTracker.getInstance().addListener(new ActivityTracker.ActivityListener() {
            @Override
            public void onCreate(Activity activity) {
            }

            @Override
            public void onStart(Activity activity) {
            }

            @Override
            public void onResume(Activity activity) {
                if (activity == context) {
                    listener.onResume();
                }
            }

            @Override
            public void onPause(Activity activity) {
                if (activity == context) {
                    listener.onPause();
                }
            }

            @Override
            public void onStop(Activity activity) {
            }

            @Override
            public void onDestroy(Activity activity) {
                if (activity == context) {
                    ActivityTracker.getInstance().removeListener(this);
                }
            }
        });
    }

    /** Opens the page of the advertised app's four elements. */
    public void openFourElements() {
        String url = json.optString("four_elements_url");
        Context context = MilaVexSdk.getInstance().getContext();
        if (url.isEmpty() || context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
