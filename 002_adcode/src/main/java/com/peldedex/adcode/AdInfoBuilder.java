package com.peldedex.adcode;

import java.util.HashMap;
import java.util.Map;

/**
 * The bid values of a network's loaded ad (adn 1: GDT, 2: Kuaishou) for the adapter's bidding
 * extras: the ad's eCPM and the network. The ad objects are of several SDK classes, so the eCPM is
 * read by the name they share.
 */
public class AdInfoBuilder {
    public final Object ad;
    public final int adn;

    public AdInfoBuilder(Object ad, int adn) {
        this.ad = ad;
        this.adn = adn;
    }

    public HashMap<String, Object> build() {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put(AdConstants.BID_EXTRA_ADN, adn);
        try {
            extras.put(AdConstants.BID_EXTRA_ECPM, ad.getClass().getMethod("getECPM").invoke(ad));
        } catch (Throwable ignored) {
        }
        return extras;
    }
}
