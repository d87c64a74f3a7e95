package com.peldedex.adcode;

import android.content.Context;

import java.util.List;

/**
 * Page loader for self-rendered feed (native) ads: each source's feed ad is made by the network
 * factory's createAd6 and its native items go to the FeedAdListener.
 * Error codes: -2005001 for no fill, -2005002 for timeout.
 */
public class InteractionAdLoader extends AdPageLoader<AbstractFeedAd, FeedAdListener, NativeAdData3> {

    public InteractionAdLoader(Context context, int pageSize, FeedAdListener listener, int mode) {
        super(context, pageSize, listener, mode);
    }

    @Override
    public int getAdType() {
        return -2005001;
    }

    @Override
    public int getMaxCount() {
        return -2005002;
    }

    @Override
    public AbstractFeedAd createAd(Context context, AdInfo item, int groupIndex, int mode) {
        if (context == null) {
            return null;
        }
        AbstractFeedAd feedAd = null;
        FeedAdPresenter presenter = new FeedAdPresenter(isCacheDisabled());
        if (!isCacheDisabled()) {
            feedAd = AdCacheManager.SingletonHolder.instance.takeCachedAd(context, item, presenter, AbstractFeedAd.class);
        }
        if (feedAd == null) {
            AdFactoryRegistry registry = AdFactoryRegistry.AdManagerBuilder.instance;
            AdFactory3 factory = registry.getAdapterFor(item);
            if (factory == null) {
                registry.notifyAdResult(item, presenter);
            } else {
                feedAd = factory.createAd6(context, item, new TouchHierarchyListener(), presenter);
            }
        }
        fillLoadParams(feedAd, item, presenter, mode);
        return feedAd;
    }

    @Override
    public void onResultsReady(AbstractFeedAd feedAd, List<NativeAdData3> list) {
        if (listener != null) {
            listener.onLoad(feedAd, list);
        }
    }

    /** One source's feed ad callbacks: the load goes to the page, item events to the listener while the ad counts. */
    public static class FeedAdPresenter extends BaseAdPresenter<InteractionAdLoader, AbstractFeedAd, FeedAdListener, NativeAdData3> implements FeedAdListener {

        public FeedAdPresenter(boolean bidding) {
            super(bidding);
        }

        @Override
        public void onLoad(AbstractFeedAd feedAd, List<NativeAdData3> ads) {
            handleLoadResult(ads);
        }

        @Override
        public void onAdLoaded(NativeAdData3 ad) {
            if (canReport() && listener != null) {
                listener.onAdLoaded(ad);
            }
        }

        @Override
        public void onAdClosed(NativeAdData3 ad) {
            if (canReport() && listener != null) {
                listener.onAdClosed(ad);
            }
        }

        @Override
        public void onError(int adType, int errorCode, String errorMsg) {
            reportError(adType, errorCode, errorMsg);
        }
    }
}
