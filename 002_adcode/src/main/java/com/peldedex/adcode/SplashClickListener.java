/*
 * Handles clicks on the splash ad: the interaction listener, if any, hears onAdClicked first, and
 * the splash view's handleClick runs in either case.
 */
package com.peldedex.adcode;

import android.view.View;

public class SplashClickListener extends FloatingAdRenderer
{
    public final SplashAdView splashView;

    public SplashClickListener(SplashAdView splashView, AdData2 adData, int adType)
    {
        super(adData, adType);
        this.splashView = splashView;
    }


    @Override
    public void onAdClick(View adView)
    {
        SplashAdView.SplashInteractionListener interactionListener = splashView.getSplashViewInteractionListener();
        if (interactionListener != null)
        {
            interactionListener.onAdClicked();
        }
        splashView.handleClick();
    }
}
