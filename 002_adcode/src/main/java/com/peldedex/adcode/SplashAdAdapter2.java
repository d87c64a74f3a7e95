/*
 * Adapts the GMSplashAd splash API to BaseAdapter2. load() needs an Activity, initialises network
 * 18 and loads with a slot built from AdInfo. SplashLoadListener reports load success, failure and
 * timeout; SplashInteractionListener relays show, click, dismiss and skip. The ad goes into its
 * container only from onViewAttached, and getPrice reads the SDK's pre-eCPM in bidding mode.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;

public class SplashAdAdapter2 extends BaseAdapter2 {
    public GMSplashAd splashAd;

    public SplashAdAdapter2(Context context, AdInfo data, AdConfig2 config, SplashAdCallback listener) {
        super(context, data, config, listener);
    }

    @Override
    public Object getAdData() {
        return splashAd;
    }

    @Override
    public void load() {
        Activity activity = getActivity();
        // The SDK is built with an Activity, so without one the load is retried through scheduleActivityRetry
        // and the SDK is never touched.
        if (activity == null) {
            scheduleActivityRetry();
            return;
        }
        // initAdn gets 18, the number getAdType returns, before the SDK ad object is created.
        ViewUtils.initAdn(18, appContext, adInfo.title, adInfo.subTitle);
        splashAd = new GMSplashAd(activity, adInfo.codeId);
        splashAd.setAdSplashListener(new SplashInteractionListener());
        // The timeout is narrowed to int, and the muted setting comes from adInfo.enabled.
        GMAdSlotSplash slot = new GMAdSlotSplash.Builder()
                .setImageAdSize(adInfo.slotWidth, adInfo.slotHeight)
                .setTimeOut((int) adInfo.defaultTimeout)
                .setMuted(adInfo.enabled)
                .build();
        // loadAd gets null as its second argument. Load results arrive on SplashLoadListener, and
        // display events on the listener set above.
        splashAd.loadAd(slot, null, new SplashLoadListener());
    }

    @Override
    public void onViewAttached() {
        // Display happens here rather than on load success. A null splashAd means nothing is
        // shown, and any exception from the container lookup or showAd is swallowed without an
        // error callback.
        try {
            ViewGroup container = getContainerGroup();
            if (splashAd != null) {
                splashAd.showAd(container);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void destroy() {
        // After the base cleanup, the helper is stopped and the SDK ad destroyed.
        super.destroy();
        if (adHelper != null) {
            adHelper.stop();
        }
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    @Override
    public double getPrice() {
        // Outside biddingMode 1 the configured priceCpm is the price.
        if (biddingMode != 1) {
            return this.adInfo.priceCpm;
        }
        GMAdEcpmInfo ecpmInfo = splashAd.getShowEcpm();
        if (ecpmInfo != null) {
            // A non-blank pre-eCPM is trimmed and parsed as the price; for example " 12.5 " gives
            // 12.5. Missing info or a blank string falls back to priceCpm.
            String preEcpm = ecpmInfo.getPreEcpm();
            if (preEcpm != null && !TextUtils.isEmpty(preEcpm.trim())) {
                return Double.parseDouble(preEcpm.trim());
            }
        }
        return this.adInfo.priceCpm;
    }

    @Override
    public int getAdType() {
        return 18;
    }

    public class SplashInteractionListener implements GMSplashAdListener {
        @Override
        public void onAdShow() {
            // A show event sends onAdShow and then onAdExposure.
            if (callback != null) {
                ((SplashAdCallback) callback).onAdShow();
                ((SplashAdCallback) callback).onAdExposure();
            }
        }

        @Override
        public void onAdShowFail(@NonNull AdError error) {
            if (callback != null) {
                ((SplashAdCallback) callback).onError(getAdType(), error.code, error.message);
            }
        }

        @Override
        public void onAdClicked() {
            if (callback != null) {
                ((SplashAdCallback) callback).onAdClicked();
            }
        }

        @Override
        public void onAdDismiss() {
            // Dismiss and skip both stop adHelper before notifying, and are reported separately as
            // onAdDismiss and onAdSkip.
            if (adHelper != null) {
                adHelper.stop();
}
            if (callback != null) {
                ((SplashAdCallback) callback).onAdDismiss();
            }
        }

        @Override
        public void onAdSkip() {
            if (adHelper != null) {
                adHelper.stop();
            }
            if (callback != null) {
                ((SplashAdCallback) callback).onAdSkip();
            }
        }
    }

    public class SplashLoadListener implements GMSplashAdLoadCallback {
        @Override
        public void onSplashAdLoadSuccess() {
            if (callback != null) {
                ((SplashAdCallback) callback).onAdLoad(SplashAdAdapter2.this);
            }
        }

        @Override
        public void onSplashAdLoadFail(@NonNull AdError error) {
            if (callback != null) {
                ((SplashAdCallback) callback).onError(getAdType(), error.code, error.message);
            }
        }

        @Override
        public void onAdLoadTimeout() {
            // A timeout becomes an error carrying SDK_REQUEST_TIME_OUT's code and the message
            // "time out".
            if (callback != null) {
                ((SplashAdCallback) callback).onError(getAdType(),
                        AdErrorCode.SDK_REQUEST_TIME_OUT.errorCode,
                        "time out");
            }
        }
    }
}
