package com.peldedex.adcode;

import android.content.Context;

/**
 * The host's hook into own-ad clicks, registered under key 1 of AdCacheManager2 (AdClickHandler2): it hears
 * the sampled exposures and may open an ad's deep link itself (DelegatingInstallCallback) while available.
 */
public interface AdDisplayListener {
    boolean isAvailable();

    void onSampled(Context context);

    boolean handleLink(Context context, String deepLink, String packageName);
}
