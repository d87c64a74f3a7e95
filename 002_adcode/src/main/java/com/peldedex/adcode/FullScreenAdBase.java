/*
 * Base for full-screen interaction ads whose loadImpl reports an already-held load state to the
 * FullScreenAdListener: success becomes onAdLoaded and error becomes onError.
 */
package com.peldedex.adcode;

import android.content.Context;

public abstract class FullScreenAdBase
		extends BaseBiddingAd<FullScreenAdListener>
		implements InteractionAd2 {
	public AdCallbackHolder helper;

	public FullScreenAdBase(Context appContext,AdInfo adInfo, FullScreenAdListener adListener) {
		super(appContext,adInfo,adListener);
	}

	@Override
	public AdCallback createListener() {
		return new DefaultAdCallback();
	}

	/**
	 * 实际加载方法
	 */
	@Override
	public void loadImpl() {
		// Nothing is reported when there is no callback, or when the state is neither success nor
		// error.
		if (null != callback) {
			if (isSuccess()) {
				((FullScreenAdListener)callback).onAdLoaded(this);
			} else if (isError()) {
				((FullScreenAdListener)callback).onError(getAdType(), -1, "fullscreenAd cached error");
			}
		}
	}
}
