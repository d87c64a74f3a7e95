package com.galtedor.adsdk.ext.feed;

import com.galtedor.adsdk.ext.model.AdConfig;

/**
 * Loads feed (native) ads of another network for one source config.
 */
public interface AdLoader {

    void loadAd(AdConfig adConfig, AdLoadListener listener);

    void release();
}
