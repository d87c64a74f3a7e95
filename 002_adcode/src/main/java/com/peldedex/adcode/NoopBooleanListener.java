/*
 * A ViewLoadListener that ignores its constructor argument and every load result.
 */
package com.peldedex.adcode;

/**
 * 无操作的回调监听器
 */
public class NoopBooleanListener implements ViewLoadListener {

	public NoopBooleanListener(BaseAdView adInterface) {

	}

	@Override
	public void onLoadResult(boolean success) {

	}
}
