package com.milavex.sdk;

/**
 * What a splash ad view tells the splash ad that shows it.
 */
public interface SplashAdListener {
    void onAdShow();

    void onAdClick(String portal);

    void onAdSkip();
}
