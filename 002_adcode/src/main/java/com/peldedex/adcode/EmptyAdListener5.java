package com.peldedex.adcode;

import android.view.View;

import java.util.List;

/**
 * 广告加载监听的空实现
 */
public class EmptyAdListener5 implements AdLoadListener {
	/**
	 * Every callback is a no-op, so a subclass overrides only the events it needs.
	 */
	@Override
	public void onAdLoaded(BaseAdLoader adLoader, List<NativeExpressAd2> ads) {
	}

	@Override
	public void onAdShow(NativeExpressAd2 ad) {
	}

	@Override
	public void onTouch(NativeExpressAd2 ad, float x, float y) {
	}

	@Override
	public void onAdError(NativeExpressAd2 ad, int code, String message) {
	}

	@Override
	public void onDownloadProgress(NativeExpressAd2 ad, long totalBytes, long currBytes) {
	}

	@Override
	public void onViewReady(NativeExpressAd2 ad, View view) {
	}

	@Override
	public void onLoadFailed(int type, int code, String describe) {
	}

	@Override
	public void onAdDisliked(NativeExpressAd2 ad) {
	}

	@Override
	public void onAdFailed(NativeExpressAd2 ad, int code, String adLoadError) {
	}

	@Override
	public void onAdDismissing(NativeExpressAd2 ad) {
	}

	@Override
	public void onAdClosed(NativeExpressAd2 ad) {
	}

	@Override
	public void onAdComplete(NativeExpressAd2 ad) {
	}

	@Override
	public void onAdReady(NativeExpressAd2 ad) {

	}

	@Override
	public void onAdExposed(NativeExpressAd2 ad) {

	}
}
