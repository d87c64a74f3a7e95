/*
 * Wraps an msdk interstitial. load() needs an Activity to create GMInterstitialAd and otherwise
 * only schedules a retry; with one it builds the slot, attaches InterstitialListener and loads
 * with InterstitialLoadCallback, which reports readiness through onAdReady. showAd() displays the
 * loaded ad, show-time events arrive through InterstitialListener, and getPrice() picks the
 * bidding price or the configured one.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

public class InterstitialAd2 extends BaseAd {


    /**
     * Null until load() finds an Activity; isValid falls back to the base class while it is null.
     */
    public GMInterstitialAd interstitialAd;

    public InterstitialAd2(Context context, AdInfo adInfo, FullScreenVideoListener callback) {
        super(context, adInfo, callback);
    }

    @Override
    public Object getAdData() {
        return interstitialAd;
    }

    @Override
    public void load() {
        ViewUtils.initAdn(18, appContext, adInfo.title, adInfo.subTitle);
        Activity activity = findActivity();
        // Without an Activity nothing is created and the load is retried later; initAdn has
        // already run with type 18.
        if (activity != null) {
            interstitialAd = new GMInterstitialAd(activity, adInfo.codeId);
            GMAdSlotInterstitial gmAdSlotInterstitial = new GMAdSlotInterstitial.Builder()
                    .setImageAdSize(adInfo.slotWidth, adInfo.slotHeight)
                    .setMuted(adInfo.enabled)
                    .build();
            // The show-time listener is attached before loadAd so it is in place before showAd can
            // run.
            interstitialAd.setAdInterstitialListener(new InterstitialListener());
            interstitialAd.loadAd(gmAdSlotInterstitial, new InterstitialLoadCallback());
        } else {
            scheduleActivityRetry();
        }
    }

    @Override
    public void destroy() {
        // The base cleanup runs first, then the holder, then the SDK ad, each null-checked.
        super.destroy();
        if (adHelper != null) {
            adHelper.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public boolean isValid() {
        return interstitialAd != null ? interstitialAd.isReady() : super.isValid();
    }

    @Override
    public void showAd(Activity activity) {
        // The holder is created once and released on close or destroy.
        if (adHelper == null) {
            adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
        }
        if (interstitialAd != null) {
            interstitialAd.showAd(activity);
        }
    }

    @Override
    public double getPrice() {
        // Outside bidding mode 1 the configured priceCpm is returned. In mode 1 the show eCPM's
        // preEcpm is parsed and truncated by the int cast, e.g. " 12.7 " gives 12.0; a null info
        // or blank string falls back to priceCpm, and a non-numeric string throws
        // NumberFormatException.
        if (biddingMode != 1) {
            return adInfo.priceCpm;
        }
        GMAdEcpmInfo showEcpm = interstitialAd.getShowEcpm();
        String preEcpm = showEcpm == null ? null : showEcpm.getPreEcpm();
        if (preEcpm != null && !TextUtils.isEmpty(preEcpm.trim())) {
            String trim = preEcpm.trim();
            return (int) Double.parseDouble(trim);
        }
        return adInfo.priceCpm;
    }

    @Override
    public int getAdType() {
        return 18;
    }

    public class InterstitialLoadCallback implements GMInterstitialAdLoadCallback {
        @Override
        public void onInterstitialLoad() {
            if (callback != null) {
                callback.onAdReady(InterstitialAd2.this);
            }
        }

        @Override
        public void onInterstitialLoadFail(@NonNull AdError adError) {
            if (callback != null) {
                // Load failures and show failures share onError with type 18.
                callback.onError(getAdType(), adError.code, adError.message);
            }
        }
    }

    public class InterstitialListener implements GMInterstitialAdListener {

    @Override
    public void onInterstitialShowFail(@NonNull AdError adError) {
        if (callback != null) {
            callback.onError(getAdType(), adError.code, adError.message);
        }
    }

    @Override
    public void onInterstitialAdClick() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    @Override
    public void onInterstitialClosed() {
        // The holder is released before onAdClosed is reported.
        if (adHelper != null) {
            adHelper.destroy();
        }
        if (callback != null) {
            callback.onAdClosed();
        }
    }

    @Override
    public void onInterstitialShow() {
        if (callback != null) {
            callback.onAdShow();
        }
    }

    /**
     * Opened and left-application events are ignored.
     */
    @Override
    public void onAdOpened() {
        //广告打开
    }

    @Override
    public void onAdLeftApplication() {
        //离开应用
    }
}
}
