package com.peldedex.adcode;

/**
 * What a reward video load tells the app's side: the loaded ad (onAdError carries it, as the loader and the
 * public adapter both name it), then its show, click, reward, completion and close.
 */
public interface AdInteractionListener3 extends AdCallback {
    void onAdError(InteractionAd ad);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onReward(String rewardVersion);

    void onVideoComplete();
}
