package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.api.APIAD;
import com.ap.android.trunk.sdk.ad.api.APIAdLoadListener;
import com.ap.android.trunk.sdk.ad.api.APIAdLoader;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;

import java.util.Collections;
import java.util.List;

/**
 * The native ad of the SDK's own ad API ("appicplay"): the API's ad for the placement, with its
 * image, or its video when the ad type asks for video material.
 */
public class APIAPNative extends APNativeBase {
    private final String placementId;
    private final String requestId;

    public APIAPNative(APBaseAD.ADType adType, APBaseAD.BidView slot, String placementId, String slotId, String requestId, APNativeFitListener listener) {
        super(adType, slot, slotId, slot.getAppId(), listener);
        this.placementId = placementId;
        this.requestId = requestId;
    }

    public APIBaseAD getApiAd() {
        return (APIBaseAD) getAd();
    }

    @Override
    protected void loadAd() {
        APIAdLoader loader = new APIAdLoader(getContext(), placementId);
        loader.setListener(new APIAdLoadListener() {
            @Override
            public void onAdReceived(APIBaseAD ad) {
                if (loadStyle == MaterialLoadStyle.VIDEO && !ad.getVideoUrl().isEmpty()) {
                    ad.loadVideo(getContext());
                } else if (loadStyle == MaterialLoadStyle.ICON
                        || (loadStyle == MaterialLoadStyle.BANNER && ad.getImageUrl().isEmpty())) {
                    ad.loadIcon(getContext());
                } else {
                    ad.loadImage(getContext());
                }
            }

            @Override
            public void onLoadFailed(APIBaseAD ad) {
                callbackFail("51002");
            }

            @Override
            public void onImageLoaded(APIBaseAD ad, Bitmap bitmap) {
                callbackSuccess(ad);
            }

            @Override
            public void onImageLoadFailed(APIBaseAD ad) {
                callbackFail("51012");
            }

            @Override
            public void onVideoLoaded(APIBaseAD ad, Bitmap bitmap) {
                callbackSuccess(ad);
            }

            @Override
            public void onVideoLoadFailed(APIBaseAD ad) {
                callbackFail("51012");
            }

            @Override
            public void onAdExposed(APIBaseAD ad) {
                if (getListener() != null) {
                    getListener().onAdShow(APIAPNative.this);
                }
            }

            @Override
            public void onClick(APIBaseAD ad) {
                callbackClick();
            }

            @Override
            public void onAdClosed(APIBaseAD ad) {
                callbackClose();
            }

            @Override
            public void onApplicationWillEnterBackground() {
                if (getListener() != null) {
                    getListener().onDeeplinkSuccess(APIAPNative.this);
                }
            }

            @Override
            public void onLandingPresented() {
                callbackLandingPresent();
            }

            @Override
            public void onLandingDismissed() {
                callbackLandingDismiss();
            }

            @Override
            public void onVideoStart() {
                if (getListener() != null) {
                    getListener().onVideoPlay(APIAPNative.this);
                }
            }

            @Override
            public void onVideoPause() {
                if (getListener() != null) {
                    getListener().onVideoPause(APIAPNative.this);
                }
            }

            @Override
            public void onVideoResume() {
                if (getListener() != null) {
                    getListener().onVideoResume(APIAPNative.this);
                }
            }

            @Override
            public void onVideoComplete() {
                if (getListener() != null) {
                    getListener().onVideoPlayFinish(APIAPNative.this);
                }
            }

            @Override
            public void onVideoSkip() {
                if (getListener() != null) {
                    getListener().onVideoSkip(APIAPNative.this);
                }
            }

            @Override
            public void onVideoMute() {
                if (getListener() != null) {
                    getListener().onVideoMute(APIAPNative.this);
                }
            }

            @Override
            public void onVideoUnmute() {
                if (getListener() != null) {
                    getListener().onVideoUnmute(APIAPNative.this);
                }
            }
        });
        loader.load(requestId);
    }

    @Override
    protected View createView(ViewGroup parent, int width, int height) {
        APIBaseAD ad = getApiAd();
        return createBitmapView(parent, width, ad.getImageBitmap() != null ? ad.getImageBitmap() : ad.getIconBitmap());
    }

    @Override
    protected void doRegisterView(ViewGroup clickView) {
        ((APIAD) getAd()).registerViews(clickView, Collections.singletonList((View) clickView), APIBaseAD.MaterialClickPatterns.DEFAULT);
    }

    @Override
    protected void doBindAdToView(APAdNativeAdContainer container, List<View> clickViews) {
        ((APIAD) getAd()).registerViews(container, clickViews, APIBaseAD.MaterialClickPatterns.DEFAULT);
    }

    /** The API's video plays in its own screen (APIVideoADActivity), not through a controller. */
    @Override
    protected APNativeVideoController doGetVideoController() {
        return null;
    }

    @Override
    protected boolean doCheckVideo() {
        return getAd() != null && getApiAd().getVideoFile() != null;
    }

    @Override
    protected String doGetIconUrl() {
        return getApiAd().getIconUrl();
    }

    @Override
    protected String doGetImageUrl() {
        return getApiAd().getImageUrl();
    }

    @Override
    protected String doGetDesc() {
        return getApiAd().getDesc();
    }

    @Override
    protected String doGetTitle() {
        return getApiAd().getTitle();
    }

    @Override
    protected String doGetActionText() {
        return getApiAd().getActionText();
    }

    @Override
    protected void onShown() {
        if (hasDeeplinkTips()) {
            getApiAd().setDeeplinkTip(deeplinkTips);
        }
        getApiAd().onImpression();
    }

    @Override
    protected String getPlatformName() {
        return "appicplay";
    }
}
