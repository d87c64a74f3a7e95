/* Stand-in for the Octopus ad SDK (com.alratec.ad): only what the AnyThink adapters use. Loads answer on the main
   thread: an empty slot id fails with code 1, any other slot gets an ad priced 100 (fen). */
package com.alratec.ad;

import android.app.Activity;
import android.content.Context;

/** show() plays the video through: shown, rewarded, complete. */
public class RewardVideoAd extends AdBase {
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String slotId, RewardVideoAdListener listener) {
        super(slotId);
        this.listener = listener;
    }

    public void loadAd() {
        requestAd();
    }

    @Override
    void onLoaded() {
        listener.onRewardVideoAdLoaded();
        listener.onRewardVideoCached(true);
    }

    @Override
    void onFailed(int errorCode) {
        listener.onRewardVideoAdFailedToLoad(errorCode);
    }

    public void show(Activity activity) {
        if (isValid()) {
            listener.onRewardVideoAdShown();
            listener.onRewarded(new RewardItem());
            listener.onRewardVideoAdComplete();
        }
    }
}
