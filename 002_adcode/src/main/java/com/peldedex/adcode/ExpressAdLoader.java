package com.peldedex.adcode;

import android.content.Context;

import java.util.List;

/**
 * 加载器 
 * 
 */
public class ExpressAdLoader extends AdPageLoader {

	public ExpressAdLoader(Context context, int loadCount, AdLoadListener adListener, int loadIndex) {
		super(context, loadCount, adListener, loadIndex);
	}

	@Override
	public BaseBiddingAd createAd(Context context, AdInfo adInfo, int outIndex, int loadIndex) {
		// A null context returns null before any cache or factory lookup.
		if (context == null) {
			return null;
		}
		BaseAdLoader loader = null;
		AdEventForwarder2 listener = new AdEventForwarder2(isCacheEnabled());
		AdCacheManager cacheManager = AdCacheManager.SingletonHolder.instance;
		// A cached loader is taken only when isCacheEnabled() is false.
		if (!isCacheEnabled()) {
			loader = cacheManager.takeCachedAd(context, adInfo, listener, BaseAdLoader.class);
		}
		if (loader == null) {
			AdFactoryRegistry factoryManager = AdFactoryRegistry.AdManagerBuilder.instance;
			AdFactory3 loadFactoryT = factoryManager.getAdapterFor(adInfo);
			if (loadFactoryT == null) {
				// With no factory, the result goes to the listener and loader stays null, yet
				// still reaches fillLoadParams.
				factoryManager.notifyAdResult(adInfo, listener);
			} else {
				loader = loadFactoryT.createAd5(context, adInfo, listener);
			}
		}
		fillLoadParams(loader, adInfo, listener, this.loadIndex);
		return loader;
	}

	@Override
	public int getNoAdErrorCode() {
		return -2007001;
	}

	@Override
	public int getLoadErrorCode() {
		return -2007002;
	}

	@Override
	public void onResultsReady(ListAdBase loader, List items) {
		// Assumes the loader is a BaseAdLoader; any other type throws ClassCastException.
		BaseAdLoader loaderc = (BaseAdLoader) loader;
		if (callback != null) {
			AdLoadListener tmp = (AdLoadListener) callback;
			tmp.onAdsLoad(loaderc, items);
		}
	}

}
