package com.peldedex.adcode;

/**
 * Holds the splash view the skip control (AdRenderer2) works for: its skip button is handed to the view's
 * countdown, and a press skips the splash.
 */
public class ListenerHolder {
    public final SplashAdView splashView;

    public ListenerHolder(SplashAdView splashView) {
        this.splashView = splashView;
    }

    public void setSkipView(SplashSkipView skipView) {
        splashView.skipView = skipView;
    }

    public void onSkip() {
        splashView.skip();
    }
}
