package com.milavex.sdk;

/**
 * Shared services of the SDK for its views.
 */
public class SdkManager {
    public static ImageLoader getImageLoader() {
        return ImageLoader.with(MilaVexSdk.getInstance().getContext());
    }
}
