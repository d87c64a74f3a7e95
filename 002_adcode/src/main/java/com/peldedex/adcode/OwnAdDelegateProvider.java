package com.peldedex.adcode;

import android.content.Intent;

/**
 * The own ads' screens, by the "intentKey" of the intent their host screen was started with: "rewardMedia" is the
 * reward video (RewardVideoAdImpl), "rewardVideo" the full-screen video (SplashAdImpl), which plays on the same
 * screen; other intents are not the own ads'.
 */
public class OwnAdDelegateProvider implements AdDelegateProvider {
    @Override
    public AdDelegate2 getAdDelegate(Intent intent) {
        if (intent != null && ("rewardMedia".equals(intent.getStringExtra("intentKey"))
                || "rewardVideo".equals(intent.getStringExtra("intentKey")))) {
            return new RewardVideoDelegate();
        }
        return null;
    }
}
