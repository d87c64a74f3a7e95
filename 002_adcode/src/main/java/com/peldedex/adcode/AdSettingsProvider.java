/*
 * Supplies an AbstractFeedAd through its single getSettings method.
 */
package com.peldedex.adcode;

public interface AdSettingsProvider {
    AbstractFeedAd getSettings();
}
