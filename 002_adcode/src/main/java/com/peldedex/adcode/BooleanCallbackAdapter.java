package com.peldedex.adcode;

/**
 * Skipping always shows the end card; a finished countdown shows it only when showAd is true.
 */
public class BooleanCallbackAdapter implements SkipCountdownView.OnSkipListener {
    public final RewardGuideView view;

    public BooleanCallbackAdapter(RewardGuideView view) {
        this.view = view;
    }

    @Override
    public void onSkip() {
        this.view.showEndCard(true);
    }

    @Override
    public void onFinished(boolean showAd) {
        this.view.showEndCard(showAd);
    }
}
