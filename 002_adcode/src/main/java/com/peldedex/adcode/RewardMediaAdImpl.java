package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/**
 * The own banner (OwnAdFactory, platform 1): loads one own ad through NativeAdListener2 into an AdBannerView; once
 * the view is ready the banner is delivered, and the ad's show, clicks and close button reach its callback.
 */
public class RewardMediaAdImpl extends BaseBannerAd {
    public NativeAdListener2 loader;
    /** The loader whose view is ready. */
    public NativeAdListener2 adHolder;

    public RewardMediaAdImpl(Context context, AdInfo adInfo, AdEventListener listener) {
        super(context, adInfo, listener);
    }

    /** Hears the loader for this banner (outer). */
    public class LoadListener {
        public final RewardMediaAdImpl outer = RewardMediaAdImpl.this;
    }

    @Override
    public void load() {
        loader = new NativeAdListener2(getSafeContext(), adInfo, new LoadListener());
        // Without a bid key the slot's ads are asked for by its code id.
        if (!TextUtils.isEmpty(pendingKey)) {
            loader.setExtraData(pendingKey);
        } else {
            loader.cancelRequest();
        }
    }

    @Override
    public Object getAdData() {
        return adHolder != null && adHolder.nativeAd != null ? adHolder.nativeAd.getMediaInfo() : null;
    }

    @Override
    public View createView() {
        return adHolder != null ? adHolder.adView : null;
    }

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (loader != null) {
            loader.destroy();
        }
        loader = null;
        adHolder = null;
    }
}
