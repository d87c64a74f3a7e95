package com.peldedex.adcode;

import android.view.View;

import java.util.List;

/**
 * Passes load and lifecycle events from BaseAdLoader to the wrapped listener, gated by
 * canReport().
 */
public class AdEventForwarder2 extends LoadResultHandler<AdRequest, BaseAdLoader, AdLoadListener, NativeExpressAd2> implements AdLoadListener {

    public AdEventForwarder2(boolean onlyCache) {
        super(onlyCache);
    }

    @Override
    public void onAdLoaded(BaseAdLoader loader, List<NativeExpressAd2> list) {
        this.handleLoadResult(list);
    }

    public final BitmaskSource getSession() {
        return this.adData != null ? ((BaseAdLoader) this.adData).session : null;
    }

    @Override
    public void onAdShow(NativeExpressAd2 feedAd) {
        // Flag 1 on the session marks a show already reported, so each ad's show is reported at
        // most once.
        if (!this.canReport() || AdSdkUtils.isFlagSet(getSession(), feedAd, 1)) {
            return;
        }
        // Show and click are reported before the listener is called, so reports go out even
        // without a listener.
        AdUtils.reportShow(AdSdkState.appContext, adConfig, AdSdkUtils.getIntValue(feedAd), getSession(), feedAd);
        if (this.listener != null) {
            ((AdLoadListener) this.listener).onAdShow(feedAd);
        }
    }

    @Override
    public void onAdClose(NativeExpressAd2 feedAd) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onAdClose(feedAd);
        }
    }

    @Override
    public void onVideoStart(NativeExpressAd2 feedAd) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onVideoStart(feedAd);
        }
    }

    @Override
    public void onAdClicked(NativeExpressAd2 feedAd, View view) {
        if (this.canReport()) {
            AdUtils.reportClick(AdSdkState.appContext, adConfig, AdSdkUtils.getIntValue(feedAd), getSession(), feedAd);
            if(listener!= null){
                ((AdLoadListener)(this.listener)).onAdClicked(feedAd,view);
            }
        }
    }

    @Override
    public void onVideoError(NativeExpressAd2 feedAd, int index, String adInfo) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onVideoError(feedAd, index, adInfo);
        }
    }

    @Override
    public void onVideoPause(NativeExpressAd2 feedAd) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onVideoPause(feedAd);
        }
    }

    @Override
    public void onVideoResume(NativeExpressAd2 feedAd) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onVideoResume(feedAd);
        }
    }

    @Override
    public void onRenderFail(NativeExpressAd2 feedAd, int index, String msg) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onRenderFail(feedAd, index, msg);
        }
    }

    @Override
    public void onLoadFailed(int index, int errCode, String msg) {
        // Failures go through reportError rather than straight to the listener.
        reportError(index, errCode, msg);
    }

    @Override
    public void onVideoComplete(NativeExpressAd2 feedAd) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onVideoComplete(feedAd);
        }
    }

    @Override
    public void onAdDismiss(NativeExpressAd2 feedAd) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onAdDismiss(feedAd);
        }
    }

    @Override
    public void onRenderSuccess(NativeExpressAd2 feedAd, float dlX, float dlY) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onRenderSuccess(feedAd, dlX, dlY);
        }
    }

    @Override
    public void onDownloadProgress(NativeExpressAd2 feedAd, long dl, long all) {
        if (this.canReport() && this.listener != null) {
            ((AdLoadListener) this.listener).onDownloadProgress(feedAd, dl, all);
        }
    }
}
