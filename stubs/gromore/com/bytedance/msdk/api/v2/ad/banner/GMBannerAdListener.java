/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

public interface GMBannerAdListener {
    void onAdClicked();

    void onAdLeftApplication();

    void onAdOpened();

    void onAdClosed();

    void onAdShow();

    void onAdShowFail(AdError error);
}
