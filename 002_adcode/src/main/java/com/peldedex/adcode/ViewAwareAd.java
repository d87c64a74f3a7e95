/*
 * A splash ad that waits for its container to be laid out before displaying. It creates its
 * AdCallbackHolder on the first show. It displays at once when the container already has a width,
 * and otherwise defers to the next global layout pass. Display happens only when ad data is
 * present, and on the deferred path only if the ad was not destroyed in the meantime.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 开屏
 */
public class ViewAwareAd extends SplashAdapter implements SplashAdData {

    public ViewAwareAd(Context context, AdInfo adInfo, AdConfig2 adConfig, SplashAdCallback listener) {
        super(context, adInfo, adConfig, listener);
    }

    @Override
    public void showAd(final ViewGroup container) {
        if (adHelper == null) {
            adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
            });
        }
        //display splash ad
        if (container.getWidth() == 0) {
            ViewTreeObserver viewTreeObserver = container.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so it fires on one layout pass and
                        // not on every later one.
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (!destroyed && getAdData() != null) {
                            displayAd();
                        }
                    }
                });
            } else if (getAdData() != null) {
                // With a dead observer no layout callback can arrive, so the ad is displayed now
                // even at zero width.
                displayAd();
            }
        } else if (getAdData() != null) {
            displayAd();
        }
    }


}
