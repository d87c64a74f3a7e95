package com.peldedex.adcode;

/**
 * The factory that hands the ad screens their delegate, for the current ad or for an ad type.
 */
public interface AdFactory2 {
    AdDelegate2 getAdDelegate();

    AdDelegate2 getAdDelegate(int type);
}
