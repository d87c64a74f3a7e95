/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADLoaded(long expireTimestamp);

    void onADTick(long remainingMillis);

    void onADExposure();

    void onADClicked();

    void onADDismissed();

    void onADPresent();

    void onNoAD(AdError error);
}
