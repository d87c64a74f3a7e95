package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.banner.APAdBannerView;
import com.ap.android.trunk.sdk.ad.utils.APAdError;

/** What the app hears of a banner view: load, present and click. */
public interface APAdBannerViewListener {
    void onAPAdBannerViewLoadSuccess(APAdBannerView view);

    void onAPAdBannerViewLoadFail(APAdBannerView view, APAdError error);

    void onAPAdBannerViewPresentSuccess(APAdBannerView view);

    void onAPAdBannerViewClick(APAdBannerView view);
}
