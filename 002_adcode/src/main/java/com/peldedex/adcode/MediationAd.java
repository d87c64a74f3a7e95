package com.peldedex.adcode;

/**
 * Mediated ad exposing price, interaction type and union type next to load and report.
 */
public interface MediationAd extends AdSource, com.peldedex.adsdk.BaseAd {
    void destroy();

    int getEcpm();

    int getInteractionType();

    int getUnionType();
}
