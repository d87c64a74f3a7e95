package com.peldedex.adcode;

/**
 * Mediated ad exposing price, interaction type and union type next to load and report.
 */
public interface MediationAd extends ReportableAd, LoadableAd {
    void destroy();

    int getEcpm();

    int getInteractionType();

    int getUnionType();
}
