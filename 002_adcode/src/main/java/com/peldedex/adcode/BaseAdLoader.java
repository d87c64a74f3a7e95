/*
 * Feed loader that hands a finished load result to an AdLoadListener. It also keeps an
 * expressContainer holder and a per-item record of reported shows and clicks.
 */
package com.peldedex.adcode;

import android.content.Context;

import java.util.List;

/**
 * 
 * 【描述】广告加载 加载器 缓存
 *
 */
public abstract class BaseAdLoader extends ListAdBase<AdLoadListener, NativeExpressAd2> {
	public BaseAdLoader(Context context, AdInfo adInfo, AdLoadListener adListener) {
		super(context, adInfo, adListener);
	}

	@Override
	public AdCallback createListener() {
		return new EmptyAdListener5();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void loadImpl() {
		// With no callback nothing is reported. A success with an empty or null list, when isError
		// is also false, reports nothing as well.
		if (callback == null) {
			return;
		}
		if (isSuccess() && items != null && items.size() > 0) {
			((AdLoadListener) callback).onAdsLoad(this, (List<NativeExpressAd2>) items);
		} else if (isError()) {
			((AdLoadListener) callback).onError(getAdType(), -1, "native express cached error");
		}
	}

	public AdCallbackHolder expressContainer;

	/** Which items' shows and clicks were reported (AdUtils.reportShow/reportClick by item index). */
	public final BitmaskSource session = new FlagCounter();

	@Override
	public void destroy() {
		super.destroy();
	}
}
