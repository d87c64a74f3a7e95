package com.milavex.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.milavex.sdk.base.models.MilavexAdUnit;

/**
 * How an ad acts on a click: it opens the ad's click address and tells the click callback.
 */
public class AdConfig {
    public interface ClickCallback {
        /** isPerformAction: the click opened the ad; uClickType: "1" from the end card's motion, "2" from a touch. */
        void onAdClick(boolean isPerformAction, String uClickType);
    }

    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    public void performClick(MilavexAdUnit adUnit, String uClickType) {
        boolean performed = false;
        Context context = MilaVexSdk.getInstance().getContext();
        if (adUnit != null && context != null && !TextUtils.isEmpty(adUnit.getClickUrl())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adUnit.getClickUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                performed = true;
            } catch (Exception e) {
                AdLog.w("open click url failed", e);
            }
        }
        if (clickCallback != null) {
            clickCallback.onAdClick(performed, uClickType);
        }
    }
}
