/*
 * Sits between an express-ad loader and the app's AdLoadListener. Loaded lists go to the base
 * presenter's handleLoadResult, and each per-ad callback reaches the stored listener only when
 * canReport() allows it. Expose and click events are also reported through AdUtils with the
 * loader's session before the listener hears them. An error without an ad goes to reportError
 * instead of the listener.
 */
package com.peldedex.adcode;

import android.view.View;

import java.util.List;

public class AdEventForwarder2 extends BaseAdPresenter<ExpressAdLoader, BaseAdLoader, AdLoadListener, NativeExpressAd2> implements AdLoadListener {

    /**
     * onlyCache is handed straight to the base presenter; what it changes is decided there.
     */
    public AdEventForwarder2(boolean onlyCache) {
        super(onlyCache);
    }

    @Override
    public void onAdsLoad(BaseAdLoader loader, List<NativeExpressAd2> list) {
        this.handleLoadResult(list);
    }

    public final BitmaskSource getSession() {
        // The session is read from adData cast to BaseAdLoader. It is null until adData is set,
        // and that null is then passed on to the flag check and the reports.
        return this.adData != null ? ((BaseAdLoader) this.adData).session : null;
    }

    @Override
    public void onAdExpose(NativeExpressAd2 feedAd) {
        // Stops before the show report and the listener when canReport() is false, or when
        // AdSdkUtils.isFlagSet reports flag 1 for this session and ad.
        if (!this.canReport() || AdSdkUtils.isFlagSet(getSession(), feedAd, 1)) {
            return;
        }
        AdUtils.reportShow(AdSdkState.appContext, adConfig, AdSdkUtils.getIntValue(feedAd), getSession(), feedAd);
        if (this.listener != null) {
            ((AdLoadListener) this.listener).onAdExpose(feedAd);
        }
    }

    @Override
    public void onAdClose(NativeExpressAd2 feedAd) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onAdClose(feedAd);
        }
    }

    @Override
    public void onAdLoad(NativeExpressAd2 feedAd) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onAdLoad(feedAd);
        }
    }

    @Override
    public void onAdClick(NativeExpressAd2 feedAd) {
        if (this.canReport()) {
            // Unlike exposure there is no flag check here: every click that passes canReport() is
            // reported and then forwarded.
            AdUtils.reportClick(AdSdkState.appContext, adConfig, AdSdkUtils.getIntValue(feedAd), getSession(), feedAd);
            if(listener!= null){
                ((AdLoadListener)(this.listener)).onAdClick(feedAd);
            }
        }
    }

    @Override
    public void onAdError(NativeExpressAd2 feedAd, int index, String adInfo) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onAdError(feedAd, index, adInfo);
        }
    }

    @Override
    public void onAdSkip(NativeExpressAd2 feedAd) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onAdSkip(feedAd);
        }
    }

    @Override
    public void onPriceUpdate(NativeExpressAd2 feedAd, float price, float secondPrice) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onPriceUpdate(feedAd, price, secondPrice);
        }
    }

    @Override
    public void onAdFailed(NativeExpressAd2 feedAd, int index, String msg) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onAdFailed(feedAd, index, msg);
        }
    }

    @Override
    public void onError(int index, int errCode, String msg) {
        // No ad is involved, so this goes to the base class's reportError; this method itself does
        // not test canReport() or the listener.
        reportError(index, errCode, msg);
    }

    @Override
    public void onAdComplete(NativeExpressAd2 feedAd) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onAdComplete(feedAd);
        }
    }

    @Override
    public void onAdDismiss(NativeExpressAd2 feedAd) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onAdDismiss(feedAd);
        }
    }

    @Override
    public void onAdRendered(NativeExpressAd2 feedAd, View view) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onAdRendered(feedAd, view);
        }
    }

    @Override
    public void onDurationUpdate(NativeExpressAd2 feedAd, long dl, long all) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onDurationUpdate(feedAd, dl, all);
        }
    }
}
