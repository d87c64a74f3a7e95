package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The own banner (OwnAdFactory, platform 1): loads one own ad through NativeAdManager into an AdBannerView; its
 * show, clicks and close button go to the banner's callback, and the close button takes the banner off the screen.
 */
public class OwnBannerAd extends BaseBannerAd {
    public BannerLoader bannerLoader;
    public AdBannerView bannerView;

    public OwnBannerAd(Context context, AdInfo adInfo, AdEventListener listener) {
        super(context, adInfo, listener);
    }

    @Override
    public void load() {
        bannerLoader = new BannerLoader(getSafeContext(), adInfo);
        // Without a bid key the slot's ads are asked for by its code id.
        if (!TextUtils.isEmpty(pendingKey)) {
            bannerLoader.setExtraData(pendingKey);
        } else {
            bannerLoader.cancelRequest();
        }
    }

    @Override
    public Object getAdData() {
        return bannerLoader != null && bannerLoader.nativeAd != null ? bannerLoader.nativeAd.getMediaInfo() : null;
    }

    @Override
    public View createView() {
        return bannerView;
    }

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (bannerView != null) {
            bannerView.release();
        }
        bannerView = null;
        if (bannerLoader != null) {
            bannerLoader.destroy();
        }
    }

    public class BannerLoader extends BaseNativeAd {
        public BannerLoader(Context context, AdInfo data) {
            super(context, data.index, data);
        }

        @Override
        public void onNativeAdLoad(List<NativeAdContainer2> ads) {
            if (ads.isEmpty()) {
                onError(-1003001001, "ads is empty");
                return;
            }
            super.onNativeAdLoad(ads);
            Activity activity = activityRef != null ? activityRef.get() : null;
            bannerView = new AdBannerView(activity != null ? activity : context, nativeAd, adSlot);
            bannerView.setViewInteractionListener(this);
            notifyExposed();
        }

        @Override
        public void onError(int code, String message) {
            if (callback != null) {
                callback.onError(getAdType(), code, message);
            }
        }

        @Override
        public void onAdShow(NativeAdContainer2 ad) {
            if (callback != null) {
                callback.onAdShow();
            }
        }

        @Override
        public void onAdClicked(NativeAdContainer2 ad, View view) {
            if (callback != null) {
                callback.onAdClicked(view);
            }
        }

        /** The banner's clicks are told by the ad's click handling (onAdClicked). */
        @Override
        public void onClick() {
        }

        @Override
        public void onCloseClicked() {
            if (bannerView != null && bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            if (callback != null) {
                callback.onAdClose();
            }
        }
    }
}
