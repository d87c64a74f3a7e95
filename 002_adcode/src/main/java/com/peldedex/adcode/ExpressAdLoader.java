/*
 * Page loader that builds one BaseAdLoader per ad slot. createAd reuses a loader cached by
 * AdCacheManager unless caching is disabled, and otherwise asks AdFactoryRegistry for a factory.
 * Load params are filled in before the loader is returned. onResultsReady forwards each loader's
 * items to the page listener.
 */
package com.peldedex.adcode;

import android.content.Context;

import java.util.List;

/**
 * 加载器 
 * 
 */
public class ExpressAdLoader extends AdPageLoader<BaseAdLoader, AdLoadListener, NativeExpressAd2> {

	public ExpressAdLoader(Context context, int loadCount, AdLoadListener adListener, int loadIndex) {
		super(context, loadCount, adListener, loadIndex);
	}

	@Override
	public BaseAdLoader createAd(Context context, AdInfo adInfo, int outIndex, int loadIndex) {
		// A null context yields no loader and skips fillLoadParams.
		if (context == null) {
			return null;
		}
		BaseAdLoader loader = null;
		// The same forwarder goes to the cache, to the registry's notification or to the factory,
		// so events reach it whichever path creates the loader.
		AdEventForwarder2 listener = new AdEventForwarder2(isCacheDisabled());
		AdCacheManager cacheManager = AdCacheManager.SingletonHolder.instance;
		// A cached loader is taken only when isCacheDisabled() is false.
		if (!isCacheDisabled()) {
			loader = cacheManager.takeCachedAd(context, adInfo, listener, BaseAdLoader.class);
		}
		if (loader == null) {
			AdFactoryRegistry factoryManager = AdFactoryRegistry.AdManagerBuilder.instance;
			AdFactory3 loadFactoryT = factoryManager.getAdapterFor(adInfo);
			// When no factory matches adInfo, the registry is notified with the forwarder and
			// loader stays null. fillLoadParams still runs with that null loader.
			if (loadFactoryT == null) {
				factoryManager.notifyAdResult(adInfo, listener);
			} else {
				loader = loadFactoryT.createAd5(context, adInfo, listener);
			}
		}
		fillLoadParams(loader, adInfo, listener, loadIndex);
		return loader;
	}

	@Override
	public int getAdType() {
		return -2007001;
	}

	@Override
	public int getMaxCount() {
		return -2007002;
	}

	@Override
	public void onResultsReady(BaseAdLoader loader, List<NativeExpressAd2> items) {
		BaseAdLoader loaderc = loader;
		// Items are dropped when no page listener is set.
		if (listener != null) {
			AdLoadListener tmp = listener;
			tmp.onAdsLoad(loaderc, items);
		}
	}

}
