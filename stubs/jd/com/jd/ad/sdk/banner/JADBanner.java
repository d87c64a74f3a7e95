/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.banner;

import android.content.Context;

import com.jd.ad.sdk.dl.model.JADAdLoad;
import com.jd.ad.sdk.dl.model.JADSlot;

/** Loads through JADAdLoad and hands its events to the listener until destroyed. */
public class JADBanner extends JADAdLoad.Ad {
    public JADBanner(Context context, JADSlot slot) {
        super(context, slot);
    }

    public void loadAd(JADBannerListener adListener) {
        load(adListener);
    }
}
