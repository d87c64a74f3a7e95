package com.ap.android.trunk.sdk.ad.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.ap.android.trunk.sdk.ad.activity.APADViewActivity;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An ad of the SDK's own ad API: its material, the views that take its clicks, and where a click
 * leads (its deeplink, else its landing page).
 */
public class APIAD extends APIBaseAD {
    private static final String TAG = "APIAD";
    private final String slotID;
    private final String requestId;
    private List<View> clickViews;

    public APIAD(String slotID, String requestId, JSONObject material, APIAdLoadListener listener) {
        super(requestId, material, listener);
        this.slotID = slotID;
        this.requestId = requestId;
    }

    public String getLargeImageUrl() {
        return material.optString("large_image_url");
    }

    public String getDeeplinkUrl() {
        return material.optString("deeplink_url");
    }

    public boolean hasDeeplink() {
        return !TextUtils.isEmpty(getDeeplinkUrl());
    }

    /** The loaded image, or the video's cover. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Each click view reports the click (a view tagged "deeplink" as a click on the tip) and, unless
     * the pattern is NOT_CLICK, leads on: JUMP_LP to the landing page, DEFAULT to the deeplink first.
     */
    public void registerViews(View materialView, List<View> views, final MaterialClickPatterns pattern) {
        clickViews = views;
        if (pattern == MaterialClickPatterns.NOT_CLICK) {
            return;
        }
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickOnType = "deeplink".equals(v.getTag()) ? ClickOnType.CLICK_BY_MISTAKE : ClickOnType.NORMAL;
                    listener.onClick(APIAD.this);
                    if (pattern == MaterialClickPatterns.DEFAULT && hasDeeplink() && openDeeplink(v.getContext())) {
                        listener.onApplicationWillEnterBackground();
                        return;
                    }
                    openLandingPage(v.getContext());
                }
            });
        }
    }

    private boolean openDeeplink(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getDeeplinkUrl()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private void openLandingPage(Context context) {
        String landingUrl = material.optString("landing_url");
        if (TextUtils.isEmpty(landingUrl)) {
            LogUtils.w(TAG, "ad has no landing page");
            return;
        }
        // the page is known by the ad's request id: a download from it keeps that id, by which the install finds this ad
        APADViewActivity.start(context, landingUrl, material.optString("title"), slotID, deeplinkTip, requestId, listener);
    }

    /** The splash is gone: its views take no more clicks. */
    public void onSplashDismiss() {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(null);
            }
            clickViews = null;
        }
        listener.onAdClosed(this);
    }

    @Override
    public void onApkInstalled(String packageName, String installedRequestId) {
        Map<String, Object> data = new HashMap<>();
        data.put("package", packageName);
        data.put("request_id", installedRequestId);
        data.put("slot_id", slotID);
        CoreUtils.track(APCore.getContext(), "ad_install", 0, data, System.currentTimeMillis());
    }
}
