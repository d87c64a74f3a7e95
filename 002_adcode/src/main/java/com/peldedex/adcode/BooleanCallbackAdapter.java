package com.peldedex.adcode;

/**
 * The countdown running out shows the end card in its detail state; a tap on the skip button shows
 * it in the detail state once the seconds ran out (showAd), else in the early-reward state.
 */
public class BooleanCallbackAdapter implements SkipCountdownView.OnSkipListener {
    public final RewardGuideView view;

    public BooleanCallbackAdapter(RewardGuideView view) {
        this.view = view;
    }

    @Override
    public void onCountdownFinished() {
        this.view.showEndCard(true);
    }

    @Override
    public void onSkipClicked(boolean showAd) {
        this.view.showEndCard(showAd);
    }
}
