/* Stand-in for the BeiZi ad SDK (com.beizi.fusion): only what the AnyThink splash adapter uses. Loads answer on the
   main thread: an empty ad unit id fails with code 1, any other gets an ad of eCPM 100 (fen). */
package com.beizi.fusion;

public interface AdListener {
    void onAdFailedToLoad(int errorCode);

    void onAdShown();

    void onAdClosed();

    void onAdClicked();

    void onAdLoaded();

    void onAdTick(long millisUntilFinished);
}
