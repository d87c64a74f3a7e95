package com.peldedex.adcode;

import android.content.Context;

/**
 * Base of the networks' native express (template) ads: the loaded items are NativeExpressAd3s handed to an
 * AdInteractionListener2.
 */
public abstract class AdContextHolder extends ListAdBase<AdInteractionListener2, NativeExpressAd3> {
    public final AdLoadParams loadParams;

    public AdContextHolder(Context context, AdInfo adInfo, AdLoadParams loadParams, AdInteractionListener2 listener) {
        super(context, adInfo, listener);
        this.loadParams = loadParams;
    }

    @Override
    public AdCallback createListener() {
        return new EmptyAdListener4();
    }

    /**
     * Replays a cached result: the items when loaded, code -1 when the load failed, nothing while pending.
     */
    @Override
    public void loadImpl() {
        if (callback == null) {
            return;
        }
        if (isSuccess() && items.size() > 0) {
            callback.onAdsLoaded(this, items);
        } else if (isError()) {
            callback.onError(getAdType(), -1, "express cached error");
        }
    }
}
