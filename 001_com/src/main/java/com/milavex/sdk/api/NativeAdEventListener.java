package com.milavex.sdk.api;

/**
 * What a native ad tells the app once its view is bound: it could not be rendered, was exposed or clicked.
 */
public interface NativeAdEventListener {
    void onAdRenderFail(AdError error);

    void onAdExposed();

    void onAdClicked();
}
