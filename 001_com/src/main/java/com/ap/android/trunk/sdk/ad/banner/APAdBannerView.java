package com.ap.android.trunk.sdk.ad.banner;

import android.support.annotation.Keep;
import android.widget.FrameLayout;

import com.ap.android.trunk.sdk.ad.listener.APAdBannerViewListener;
import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.ad.utils.DensityUtils;
import com.ap.android.trunk.sdk.core.APCore;

/**
 * The banner as a view the app places: it holds an APAdBanner that lays its ads out inside this
 * view, and tells the listener what the banner reports.
 */
public class APAdBannerView extends FrameLayout {
    private final APAdBanner banner;

    public APAdBannerView(String slotID, APAdBannerSize size, final APAdBannerViewListener listener) {
        super(APCore.getContext());
        banner = new APAdBanner(slotID, size, this, new APAdBanner.BannerListener() {
            @Override
            public void onAdFailed(int errorCode, String errorMsg) {
                if (listener != null) {
                    listener.onAPAdBannerViewLoadFail(APAdBannerView.this, new APAdError(errorCode, errorMsg));
                }
            }

            @Override
            public void onAdShown() {
                if (listener != null) {
                    listener.onAPAdBannerViewPresentSuccess(APAdBannerView.this);
                }
            }

            @Override
            public void onAdHidden() {
            }

            /** The banner has an ad and is about to show it. */
            @Override
            public void onAdLoading() {
                if (listener != null) {
                    listener.onAPAdBannerViewLoadSuccess(APAdBannerView.this);
                }
            }

            @Override
            public void onAdClicked() {
                if (listener != null) {
                    listener.onAPAdBannerViewClick(APAdBannerView.this);
                }
            }
        });
    }

    /** The size (in dp) the banner's ads are laid out for; the view takes that size before its first ad. */
    public void setImageAcceptedSize(int width, int height) {
        int widthPx = DensityUtils.dpToPx(getContext(), width);
        int heightPx = DensityUtils.dpToPx(getContext(), height);
        banner.setAdSize(widthPx, heightPx);
        setMinimumWidth(widthPx);
        setMinimumHeight(heightPx);
    }

    /** Seconds between two ads; 0 shows one ad only. */
    public void setRefreshTimer(int seconds) {
        banner.setRefreshInterval(seconds);
    }

    @Keep
    public void load() {
        banner.load();
    }

    public void destroy() {
        banner.destroy();
    }
}
