package com.peldedex.adcode;

/**
 * The ad an own interstitial view shows (AdFloatingView, AdPortraitView): the loaded own ad and its slot.
 */
public class AdViewData implements AdnData {
    public final ConfigurableLoader loader;
    public final NativeAdContainer2 ad;

    public AdViewData(ConfigurableLoader loader, NativeAdContainer2 ad) {
        this.loader = loader;
        this.ad = ad;
    }
}
