package com.galtedor.adsdk.base;

/**
 * An event of an ad's app download or deep link, to be reported through the ad's conversion tracks.
 */
public class AdEventMessage {
    public final BaseAdData ad;
    public final AdEvent event;

    public AdEventMessage(BaseAdData ad, AdEvent event) {
        this.ad = ad;
        this.event = event;
    }
}
