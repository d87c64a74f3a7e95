/*
 * Deprecated banner ad handle that reports its interaction type, exposes extra info and can be
 * destroyed.
 */
package com.peldedex.adsdk.ads.banner;

import com.peldedex.adsdk.BaseAd;

import java.util.Map;

@Deprecated
public interface BannerAd extends BaseAd {

    int getInteractionType();

    void destroy();

    @Override
    Map<String, Object> getExtraInfo();
}
