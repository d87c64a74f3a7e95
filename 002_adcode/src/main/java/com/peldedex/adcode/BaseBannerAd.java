/*
 * Base for banner ads built on the bidding ad type. The constructor clamps the configured refresh
 * frequency, and loadImpl replays a cached success or error to the callback. notifyExposed reports
 * the load at most once. Subclasses build the view in createView, which getView calls again on
 * every request.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.View;

public abstract class BaseBannerAd extends BaseBiddingAd<AdEventListener> implements AdViewProvider {
    public int refreshInterval = 0;
    public boolean exposed = false;
    public AdCallbackHolder container;

    public BaseBannerAd(Context context, AdInfo adInfo, AdEventListener listener) {
        super(context, adInfo, listener);
        int refresh = this.adInfo.getFrequency();
        // A frequency of zero or less leaves refresh off at 0; otherwise it is clamped to 30–120,
        // so 10 becomes 30, 200 becomes 120 and 45 stays 45.
        if (refresh > 0) {
            if (refresh < 30) {
                refreshInterval = 30;
            } else if (refresh > 120) {
                refreshInterval = 120;
            } else {
                refreshInterval = refresh;
            }
        }
    }

    @Override
    public AdCallback createListener() {
        return new EmptyAdListener();
    }

    @Override
    public void loadImpl() {
        if (callback != null) {
            if (isSuccess()) {
                callback.onAdLoaded(this);
            } else if (isError()) {
                callback.onError(getAdType(), -1, "banner cached error");
            }
        }
    }

    public void notifyExposed() {
        // Only the first call sets the flag and notifies; later calls do nothing.
        if (!exposed) {
            exposed = true;
            if (callback != null)
                callback.onAdLoaded(this);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public View getView() {
        return createView();
    }

    public abstract View createView();

}
