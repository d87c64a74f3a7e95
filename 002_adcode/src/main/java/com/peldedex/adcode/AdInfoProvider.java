package com.peldedex.adcode;

/**
 * An ad object that can hand back the AdInfo it was built from.
 */
public interface AdInfoProvider {
    AdInfo getAdInfo();
}
