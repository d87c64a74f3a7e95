package com.ap.android.trunk.sdk.ad.nativ;

import android.support.annotation.Keep;
import android.view.View;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APAdNativeListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;

import java.util.Arrays;
import java.util.List;

/**
 * A native ad: the slot's platforms load their native material (APNativeBase fits); the app
 * lays out the title, description, icon, image or video itself and binds its views to the ad.
 */
public class APAdNative extends APBaseAD {
    private static final String TAG = "APAdNative";
    private final APAdNativeListener listener;
    private APAdNativeVideoView videoView;

    public APAdNative(String slotID, APAdNativeListener listener) {
        super(slotID, ADType.AD_TYPE_NATIVE.getValue(), "", "", "ad_native");
        this.listener = listener;
        init();
    }

    @Keep
    public void load() {
        loadConfig(AdConfig.forSlot(getContext(), getSlotID()));
        reportSlotEvent(ADEventForSlot.AD_EVENT_REQUEST);
    }

    @Override
    protected List<String> getSupportedPlatforms() {
        return getNativePlatforms();
    }

    @Override
    protected List<String> getNativePlatforms() {
        return Arrays.asList("appicplay", "tick_native", "gdt_native", "inmobi_native", "pangle_native", "kuaishou_native", "jingzhuntong_native");
    }

    @Override
    protected void loadPlatform(final String platform, final BidView adInfo) {
        super.loadPlatform(platform, adInfo);
        new FitEvents(platform, adInfo) {
            @Override
            public void onAdShow(APNativeBase ad) {
                super.onAdShow(ad);
                if (listener != null) {
                    listener.onAPAdNativePresentSuccess(APAdNative.this);
                }
            }

            @Override
            public void onLandingPresent() {
                if (listener != null) {
                    listener.onApAdNativeDidPresentLanding(APAdNative.this);
                }
            }

            @Override
            public void onLandingDismiss() {
                if (listener != null) {
                    listener.onApAdNativeDidDismissLanding(APAdNative.this);
                }
            }

            @Override
            public void onDeeplinkSuccess(APNativeBase ad) {
                if (listener != null) {
                    listener.onApAdNativeApplicationWillEnterBackground(APAdNative.this);
                }
            }

            @Override
            public void onVideoPlayFinish(APNativeBase ad) {
                if (videoView != null) {
                    videoView.onPlayFinished();
                }
            }

            @Override
            public void onVideoError(APNativeBase ad, int errorCode) {
                if (videoView != null) {
                    videoView.onPlayFailed();
                }
            }
        }.load(ADType.AD_TYPE_NATIVE);
    }

    private APNativeBase chosen() {
        return (APNativeBase) getCurrentAd().getAd();
    }

    @Override
    protected void onLoadSuccess() {
        super.onLoadSuccess();
        if (listener != null) {
            listener.onApAdNativeDidLoadSuccess(this);
        }
    }

    @Override
    protected void onError(int errorCode, String errorMessage) {
        super.onError(errorCode, errorMessage);
        if (listener != null) {
            listener.onApAdNativeDidLoadFail(this, new APAdError(errorCode, errorMessage));
        }
    }

    @Override
    protected void onClicked() {
        if (listener != null) {
            listener.onApAdNativeDidClick(this);
        }
    }

    public String getAPAdTitle() {
        return chosen().getTitle();
    }

    public String getAPAdDescription() {
        return chosen().getDesc();
    }

    public String getAPAdIconUrl() {
        return chosen().getIconUrl();
    }

    public String getAPAdScreenshotUrl() {
        return chosen().getImageUrl();
    }

    public String getAPAdActionText() {
        return chosen().getActionText();
    }

    /** The ad's video to place, or null when the material is no video the app can control. */
    public APAdNativeVideoView getAPAdVideo() {
        if (videoView == null && chosen().isVideo() && chosen().getVideoController() != null) {
            videoView = new APAdNativeVideoView(getContext(), chosen().getVideoController());
        }
        return videoView;
    }

    /** Binds the laid-out ad: the clickable views follow the ad, and the ad counts as on screen. */
    public void bindAdToView(APAdNativeAdContainer container, List<View> clickableViews) {
        chosen().bindAdToView(container, clickableViews);
        chosen().notifyShown();
        onAdShown(getCurrentAd());
    }

    @Override
    protected void onDestroy() {
        if (getCurrentAd() != null) {
            chosen().release();
        }
    }
}
