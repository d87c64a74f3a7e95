package com.peldedex.adsdk;

import java.util.Map;

/**
 * What every ad handle of the SDK gives the app: the extra information of the ad source (price, source name, ...).
 */
public interface BaseAd {
    Map<String, Object> getExtraInfo();
}
