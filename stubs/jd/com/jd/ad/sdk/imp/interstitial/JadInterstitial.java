/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.imp.interstitial;

import android.app.Activity;
import android.content.Context;

import com.jd.ad.sdk.imp.JadAd;
import com.jd.ad.sdk.imp.JadListener;
import com.jd.ad.sdk.work.JadPlacementParams;

/** Showing a rendered interstitial reports its exposure. */
public class JadInterstitial extends JadAd {
    public JadInterstitial(Context context, JadPlacementParams params, JadListener listener) {
        super(context, params, listener);
    }

    public void showInterstitialAd(Activity activity) {
        if (adView != null && listener != null) {
            listener.onAdExposure();
        }
    }
}
