/*
 * Adapts the internal content-page callback to a public load listener. A loaded container is
 * wrapped in a ContentPage, and an error forwards only the second code and the message. A null
 * listener drops both.
 */
package com.peldedex.adcode;

import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;

/**
 * 内容视图回调适配器
 * 
 */
public class ContentPageCallbackAdapter<T> implements ContentPageCallback<T> {
	
	public PeldedexAdNative.ContentPageLoadListener<T> listener;

	public ContentPageCallbackAdapter(PeldedexAdNative.ContentPageLoadListener listener) {
		this.listener = listener;
	}

	@Override
	public void setCallback(AdContainer<T> container) {
		if (listener != null)
			listener.onContentPageLoad(new ContentPage<>(container));
	}

	@Override
	public void onError(int arg0, int arg1, String arg2) {
		if (listener != null)
			listener.onError(arg1, arg2);
	}
}
