/*
 * When a dislike reason is chosen, removes the controller's view and tells its callback once that
 * the ad closed; the other dialog events do nothing.
 */
package com.peldedex.adcode;

import com.bytedance.sdk.openadsdk.TTAdDislike;

public class DislikeCallback implements TTAdDislike.DislikeInteractionCallback {

	public final AdController host;

	public DislikeCallback(AdController controller) {
		host = controller;
	}

	public void onShow() {
	}

	public void onSelected(int i, String s) {
		onSelected(i, s, true);
	}
	public void onSelected(int i, String s,boolean c) {
		try {
			ViewUtils.removeFromParent(host.getView());
			AdController adController=host;
			AdCallbackHolder adCallbackHolder=adController.container;
			// closeNotified is set only after the callback has run, and all errors are swallowed.
			if (!host.closeNotified) {
				if(adController.callback!=null) {
					adController.callback.onAdClose();
					host.closeNotified = true;
				}
			}
		} catch (Throwable e) {
		}
	}

	public void onCancel() {
	}

	public void onRefuse() {
	}
}
