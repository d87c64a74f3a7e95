package com.peldedex.adcode;

/**
 * Adds nothing to AdDataLoader.
 */
public class ConfigurableLoader extends AdDataLoader {
    public ConfigurableLoader(AdInfo adData) {
        super(adData);
        this.config = adData == null ? 0 : adData.adType;
    }

    /** The slot's ad kind, handed to the card's renderers (SpinnerAdView, TinyViewRenderer). */
    public final int config;

    /** A slot that fixes no width lets the card size itself from its width-to-height ratio (BaseAdView3). */
    public boolean isAutoResize() {
        return adInfo == null || adInfo.slotWidth <= 0;
    }
}
