/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

/** The splash listener that also hears exposure, skip, the landing page's close and the cache. */
public interface SplashInteractionListener extends SplashAdListener {
    void onAdExposed();

    void onAdSkip();

    void onLpClosed();

    void onAdCacheSuccess();

    void onAdCacheFailed();
}
