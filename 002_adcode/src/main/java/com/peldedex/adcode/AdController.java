/*
 * Wraps an express banner from the openadsdk library behind the BaseBannerAd contract. load()
 * sizes an AdSlot from adInfo and requests a single banner. BannerLoadListener keeps the first ad
 * returned, wires the interaction and download listeners, renders it and then attaches a dislike
 * callback. Load, render, click, show and dismiss events go to the inherited callback, while
 * download completion and install go to adListener. createView() hands out the rendered view once
 * expressAd is set.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class AdController extends BaseBannerAd {
    public AdController(Context context, AdInfo adInfo, AdEventListener adListener) {
        super(context, adInfo, adListener);
    }

    /**
     * Null until BannerLoadListener receives a non-empty list; getAdData, createView, dislike and
     * destroy all check it before use.
     */
    public TTNativeExpressAd expressAd;

    @Override
    public Object getAdData() {
        return expressAd;
    }

    @Override
    public void load() {
        // Passes 3, the same type code getAdType returns.
        ViewUtils.initAdn(3, appContext, adInfo.title, adInfo.subTitle);
        Context activity = findActivity();
        // Prefers an Activity for the ad native and falls back to getSafeContext() only when none
        // is found.
        Context context = activity == null ? getSafeContext() : activity;
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(context);
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // Without a positive widthScale the width is the screen width in density-independent
        // units, e.g. 1080 px at density 3.0 gives 360; a non-positive heightScale passes a height
        // of 0.
        float expressWidth = adInfo.widthScale > 0 ? adInfo.widthScale : metrics.widthPixels / metrics.density;
        float expressHeight = adInfo.heightScale > 0 ? adInfo.heightScale : 0;
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(adInfo.codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(adInfo.slotWidth, adInfo.slotHeight);
        loadBanner(adNative, builder);
    }

    @Override
    public View createView() {
        // Returns null when no banner has loaded yet; the holder is still created, once, on the
        // first call.
        View expressView = expressAd != null ? expressAd.getExpressAdView() : null;
        if (container == null) {
            container = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
        }
        return expressView;
    }

    public void loadBanner(TTAdNative adNative, AdSlot.Builder builder) {
        try {
            // Any Throwable from setNativeAdType is swallowed so the request is still sent.
            builder.setNativeAdType(1);
        } catch (Throwable ignored) {
        }
        adNative.loadBannerExpressAd(builder.build(), new BannerLoadListener());
    }

    // attaches the dislike callback to the first activity that can be found
    private void dislike() {
        try {
            if (expressAd != null) {
                // Lookup order is the activity found from no view, then the tracker's current
                // activity, then findActivity(); if all three yield null no dislike callback is
                // set, and any Throwable is swallowed.
                Activity activity = findActivityByView(null);
                if (activity == null) {
                    activity = ActivityTracker.getCurrentActivity();
                }
                if (activity == null) {
                    activity = findActivity();
                }
                if (activity != null) {
                    expressAd.setDislikeCallback(activity, new DislikeCallback(this));
                }
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void destroy() {
        // Both releases are null-checked, so calling destroy() before any banner loads skips them.
        if (container != null) {
            container.destroy();
        }
        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public int getInteractionType() {
        return AdSdkInitializer3.resolveAdType(expressAd);
    }

    @Override
    public int getAdType() {
        return 3;
    }

    public class BannerLoadListener implements TTAdNative.NativeExpressAdListener {
        public BannerLoadListener() {
        }

        public void onError(int code, String msg) {
            if (callback != null) {
                callback.onError(getAdType(), code, msg);
            }
        }

        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            // Only the first ad in the list is used; a null or empty list reports error
            // -1001001001 with the message "ads is empty".
            if (ads != null && !ads.isEmpty()) {
                expressAd = ads.get(0);
                if (refreshInterval > 0 && expressAd != null) {
                    // refreshInterval is in seconds and the SDK takes milliseconds, e.g. 30
                    // becomes 30000; zero or less leaves the slide interval unset.
                    expressAd.setSlideIntervalTime(refreshInterval * 1000);
                }
                // The listeners are set before render() so its success or failure callback reaches
                // BannerInteractionListener.
                expressAd.setExpressInteractionListener(new BannerInteractionListener());
                expressAd.setDownloadListener(new BannerDownloadListener());

                //banner view 渲染
                expressAd.render();
                dislike();
            } else {
                if (callback != null) {
                    callback.onError(getAdType(), -1001001001, "ads is empty");
                }
            }
        }
    }

    /**
     * Guards onAdDismiss so onAdClose fires at most once per instance; it becomes true only when a
     * callback was present to notify.
     */
    public boolean closeNotified = false;

    public class BannerInteractionListener implements TTNativeExpressAd.AdInteractionListener {

        public BannerInteractionListener() {
        }

        public void onAdClicked(View view, int type) {
            if (callback != null) {
                callback.onAdClicked(view);
            }
        }

        public void onAdShow(View view, int type) {
            if (callback != null) {
                callback.onAdShow();
            }
        }

        public void onRenderFail(View view, String msg, int code) {
            if (callback != null) {
                callback.onError(getAdType(), code, "render fail " + msg);
            }
        }

        public void onRenderSuccess(View view, float width, float height) {
            // A successful render counts as exposure via notifyExposed; onAdShow is reported
            // separately from the SDK's show event.
            notifyExposed();
        }

        public void onAdDismiss() {
            if (!closeNotified) {
                if (callback != null) {
                    callback.onAdClose();
                    closeNotified = true;
                }
            }

        }
    }

    public class BannerDownloadListener implements TTAppDownloadListener {
        public BannerDownloadListener() {
        }

        /**
         * Progress, pause and failure events are ignored; only completion and install are
         * forwarded to adListener.
         */
        public void onIdle() {
        }

        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        }

        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        }

        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        }

        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (adListener != null) {
                adListener.onDownloadFinished(totalBytes, fileName, appName);
            }
        }

        public void onInstalled(String fileName, String appName) {
            if (adListener != null) {
                adListener.onInstalled(fileName, appName);
            }
        }
    }

}
