package com.peldedex.adcode;

import android.content.Intent;
import android.text.TextUtils;

/**
 * The own ads' screens, by the "intentKey" of the intent their host screen was started with: "rewardMedia" is the
 * reward video (RewardVideoAdImpl), "rewardVideo" the full-screen video (SplashAdImpl), which plays on the same
 * screen; an intent with a url is an ad's landing page (AdUtils.openUrl); other intents are not the own ads'.
 */
public class OwnAdDelegateProvider implements AdDelegateProvider {
    @Override
    public AdDelegate2 getAdDelegate(Intent intent) {
        if (intent != null && ("rewardMedia".equals(intent.getStringExtra("intentKey"))
                || "rewardVideo".equals(intent.getStringExtra("intentKey")))) {
            return new RewardVideoDelegate();
        }
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            return new LandingPageDelegate();
        }
        return null;
    }
}
