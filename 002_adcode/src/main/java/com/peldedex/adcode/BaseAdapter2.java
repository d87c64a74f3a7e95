/*
 * Base for adapters whose view is held in adView, logging a render trace before rendering and an
 * info record after it through the registry's logger, each at most once per instance.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.View;

public abstract class BaseAdapter2 extends AbstractAdView {

	public View adView;
	public boolean exposed = false;
	public boolean reported = false;

	public BaseAdapter2(Context ctx, AdInfo adData, AdConfig2 config, SplashAdCallback callback) {
		super(ctx, adData, config, callback);
	}

	@Override
	public View createView() {
		return adView;
	}

	@Override
	public void onPostRender() {
		// exposed is set even when notifyPostHandle skips logging for lack of a view or adInfo, so
		// a post-render record is attempted only on the first call.
		if (!exposed) {
			exposed = true;
			notifyPostHandle();
		}
	}
	@Override
	public void onPreRender() {
		notifyPreHandle();
	}
	@Override
	public int getUnionType() {
		getAdType();
		// The returned code is derived from adInfo through AdSdkUtils.
		return AdSdkUtils.toAdTypeCode(adInfo);
	}

	private void notifyPostHandle() {
		Object view = createView();
		if (adInfo != null && view != null) {
			AdLogger logger =  AdapterRegistry.getInstance().getProvider();
			if (logger != null) {
				logger.logInfo(appContext, adInfo, this.getContainerView(), this.getContainerGroup(), view, 4);
			}
		}
	}
	private void notifyPreHandle() {
		Object view = createView();
		// reported is set only once adInfo and a view were both present. An earlier call with no
		// view leaves the trace for a later render.
		if (reported || adInfo == null || view == null)
			return;
		AdLogger logger =  AdapterRegistry.getInstance().getProvider();
		if (logger != null) {
			logger.logTrace(appContext, adInfo, view, 2);
		}
		reported = true;
	}
}
