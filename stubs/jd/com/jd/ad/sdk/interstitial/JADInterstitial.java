/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.jd.ad.sdk.dl.model.JADAdLoad;
import com.jd.ad.sdk.dl.model.JADSlot;

/** Loads through JADAdLoad; showAd reports the exposure, until destroyed. */
public class JADInterstitial extends JADAdLoad.Ad {
    public JADInterstitial(Context context, JADSlot slot) {
        super(context, slot);
    }

    public void loadAd(JADInterstitialListener adListener) {
        load(adListener);
    }

    @Override
    protected void onViewExposed() {
    }

    public void showAd(Activity activity) {
        if (adView != null && listener != null) {
            listener.onExposure();
        }
    }
}
