package com.peldedex.adcode;

import android.content.Context;

/**
 * Base of the networks' feed (self-rendered) ads: the loaded items are NativeAdData3s handed to a FeedAdListener.
 */
public abstract class AbstractFeedAd extends ListAdBase<FeedAdListener, NativeAdData3> {
    public final AdLoadParams loadParams;

    public AbstractFeedAd(Context context, AdInfo adInfo, AdLoadParams loadParams, FeedAdListener listener) {
        super(context, adInfo, listener);
        this.loadParams = loadParams;
    }

    @Override
    public AdCallback createListener() {
        return new EmptyAdListener3();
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
            callback.onLoad(this, items);
        } else if (isError()) {
            callback.onError(getAdType(), -1, "feed cached error");
        }
    }
}
