/*
 * Passes click coordinates to the ad's event tracker, with the timing value when p is 5 and
 * without it when p is 2, then performs the view's click; tracking errors do not stop the click.
 */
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
			if (p == 5) {
				owner.eventTracker.trackWithTime(ux, uy, dx, l);
			}else if(p==2){
				owner.eventTracker.track(ux, uy, dx);
			}
		} catch (Exception e) {
		}
		try {
			if (view != null) {
				view.performClick();
			}
		} catch (Exception e) {
		}
	}
}
