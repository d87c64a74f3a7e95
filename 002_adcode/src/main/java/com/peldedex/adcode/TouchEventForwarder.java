package com.peldedex.adcode;

import android.view.View;

public class TouchEventForwarder implements ViewClickListener {

	public final NativeAdManager.NativeAdData2 owner;

	public TouchEventForwarder(NativeAdManager.NativeAdData2 nativeAdData) {
		owner = nativeAdData;
	}

	@Override
	public void onViewClick(View view, int p, int ux, int uy, int dx, long l) {
		try {
			// A shake (5) is reported as the click's type.
			if (p == 5) {
				owner.eventTracker.setShakeType(15);
			}
		} catch (Exception e) {
		}
		// The click is performed even if tracking threw.
		try {
			if (view != null) {
				view.performClick();
			}
		} catch (Exception e) {
		}
	}
}
