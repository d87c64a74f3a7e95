/*
 * Connects skip-countdown events to a RewardOverlayView: a skip click destroys the ad whatever the
 * flag is, and a finished countdown calls onAdShown.
 */
package com.peldedex.adcode;

/**
 * 倒计时关闭回调
 * 
 */
public class DelegatingCallback implements SkipCountdownView.OnSkipListener {

	public final RewardOverlayView owner;
	
	public DelegatingCallback(RewardOverlayView overlayView) {
		owner = overlayView;
	}

	@Override
	public void onSkipClicked(boolean f) {
		owner.destroyAd();
	}

	@Override
	public void onCountdownFinished() {
		owner.onAdShown();
	}
}
