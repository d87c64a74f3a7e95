/*
 * Wraps UnifiedInterstitialAD as ad type 2. load builds the SDK object on the current activity.
 * The inner InterstitialListener turns SDK callbacks into FullScreenVideoListener calls, and show,
 * bidding reports, token and validity all go to that same object. Readiness is signalled through
 * notifyAdReady from one of two places: on render success when the listener interface declares
 * onRenderSuccess, or on receive when it does not. destroy releases the SDK object and the
 * activity reference.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class InterstitialAdapter extends BaseAd
{
    /**
     * Worked out once in the constructor by reflection. It decides whether onADReceive or
     * onRenderSuccess announces readiness, so the other one is ignored.
     */
    public final boolean renderCallbackSupported;
    public UnifiedInterstitialAD interstitialAd;
    public HashMap<String, Object> extraCache = null;

    public InterstitialAdapter(Context context, AdInfo adData, FullScreenVideoListener listener) {
        super(context, adData, listener);
        adData.getAdFormat();
        renderCallbackSupported = detectRenderCallback();
    }

    public class InterstitialListener implements UnifiedInterstitialADListener {
        @Override
        public void onADReceive() {
            // Without render callbacks the ad counts as ready once it is received
            if (!renderCallbackSupported) {
                notifyAdReady(InterstitialAdapter.this);
            }
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onNoAD(AdError error) {
            // Forwarded with ad type 2 and the SDK's own error code and message.
            AdCallback listener = InterstitialAdapter.this.callback;
            if (listener != null) {
                ((FullScreenVideoListener) listener).onError(2, error.getErrorCode(), error.getErrorMsg());
            }
        }

        @Override
        public void onADOpened() {
        }

        @Override
        public void onADExposure() {
            AdCallback listener = InterstitialAdapter.this.callback;
            if (listener != null) {
                ((FullScreenVideoListener) listener).onAdShow();
            }
        }

        @Override
        public void onADClicked() {
            AdCallback listener = InterstitialAdapter.this.callback;
            if (listener != null) {
                ((FullScreenVideoListener) listener).onAdClicked();
            }
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADClosed() {
            AdCallback listener = InterstitialAdapter.this.callback;
            if (listener != null) {
                ((FullScreenVideoListener) listener).onAdClosed();
            }
        }

        @Override
        public void onRenderSuccess() {
            // Only reached with render-callback support. Without it, readiness was already sent
            // from onADReceive.
            if (InterstitialAdapter.this.renderCallbackSupported) {
                notifyAdReady(InterstitialAdapter.this);
            }
        }

        @Override
        public void onRenderFail() {
            AdCallback listener = InterstitialAdapter.this.callback;
            if (listener != null) {
                ((FullScreenVideoListener) listener).onError(2, -1, "render fail");
            }
        }
    }

    public final boolean detectRenderCallback() {
        try {
            // getDeclaredMethod throws NoSuchMethodException when the method is absent instead of
            // returning null, so the catch is what yields false.
            Method method = UnifiedInterstitialADListener.class.getDeclaredMethod("onRenderSuccess");
            return method != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keeps the ad's request id on the slot before onAdReady, so the listener sees a prepared ad;
     * without a listener no notification happens.
     */
    public static void notifyAdReady(InterstitialAdapter ad) {
        AdInfo data = ad.adInfo;
        UnifiedInterstitialAD adObject = ad.interstitialAd;
        // Binds adInfo to the SDK object. The returned value is discarded here, whereas
        // NativeExpressAdapter keeps it as its token.
        ViewUtils.attachAd(data, adObject);
        AdCallback listener = ad.callback;
        if (listener != null) {
            ((FullScreenVideoListener) listener).onAdReady(ad);
        }
    }

    @Override
    public void load() {
        // The ad network is initialised with type 2 and the ad's title and subtitle before any SDK
        // object is built.
        ViewUtils.initAdn(2, appContext, adInfo.title, adInfo.subTitle);
        Activity activity = this.getActivity();
        // Without an activity no SDK object is created and interstitialAd stays null. The listener
        // gets the activity-destroyed error instead.
        if (activity != null) {
            // The five-argument constructor is used only when unitId is non-empty.
            if (!TextUtils.isEmpty(adInfo.unitId)) {
                this.interstitialAd = new UnifiedInterstitialAD(activity, adInfo.codeId, new InterstitialListener(), null, adInfo.unitId);
            } else {
                this.interstitialAd = new UnifiedInterstitialAD(activity, adInfo.codeId, new InterstitialListener());
            }
            // adInfo.enabled drives both muting options at once: auto-play muted and detail-page
            // muted.
            VideoOption option = (new VideoOption.Builder()).setAutoPlayMuted(adInfo.enabled).setDetailPageMuted(adInfo.enabled).build();
            interstitialAd.setVideoOption(option);
            interstitialAd.loadAD();
        } else {
            this.notifyNoActivity();
        }
    }

    /** Tells the listener that no activity was at hand to load in. */
    public void notifyNoActivity() {
        if (callback != null) {
            // Reported under getAdType(), which is 2, with the code and message of
            // SDK_ACTIVITY_IS_DESTROYED.
            callback.onError(getAdType(), AdErrorCode.SDK_ACTIVITY_IS_DESTROYED.errorCode, AdErrorCode.SDK_ACTIVITY_IS_DESTROYED.message);
        }
    }

    @Override
    public Object getAdData() {
        return interstitialAd;
    }

    public boolean hasCodeId() {
        // Reports on unitId, not on codeId.
        return !TextUtils.isEmpty(adInfo.unitId);
    }

    @Override
    public void reportBiddingWin(Map<String, Object> map) {
        // Win and loss reports pass the SDK object as it stands, which is null if load never
        // created one.
        SplashBridge.sendWin(this.interstitialAd, map);
    }

    @Override
    public void destroy() {
        super.destroy();

        // The null checks and the nulling of both fields let destroy run a second time without
        // throwing.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        this.interstitialAd = null;
        if (this.activityRef != null) {
            this.activityRef.clear();
        }
        this.activityRef = null;
    }

    @Override
    public int getInteractionType() {
        return SplashBridge.checkAppInstalled(interstitialAd);
    }

    @Override
    public boolean isValid() {
        // Before load has built the SDK object, validity falls back to the base class.
        return this.interstitialAd != null ? interstitialAd.isValid() : super.isValid();
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public Map<String, Object> getBidExtras(){
        try {
            // Lazy cache with a lock-free fast path: once built, the same map comes back on every
            // call and reflects the SDK object as it was then. While interstitialAd is null, the
            // method returns null and tries again on the next call. Build errors are swallowed.
            HashMap<String, Object> cache = this.extraCache;
            if (cache != null) {
                return cache;
            }
            synchronized (this) {
                if (this.extraCache == null && interstitialAd != null) {
                    AdInfoBuilder builder = new AdInfoBuilder(interstitialAd, 1);
                    this.extraCache = builder.build();
                }
            }
        } catch (Throwable e) {
            // ignore
        }
        return extraCache;
    }

    @Override
    public void showAd(Activity activity) {
        // adHelper is created on the first show and reused afterwards.
        if (this.adHelper == null) {
            this.adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
        }
        // Requires a successful load: interstitialAd is used without a null check.
        interstitialAd.show(activity);
    }

    @Override
    public String getToken() {
        return ViewUtils.getToken(interstitialAd);
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> map) {
        SplashBridge.sendLoss(this.interstitialAd, map);
    }

}
