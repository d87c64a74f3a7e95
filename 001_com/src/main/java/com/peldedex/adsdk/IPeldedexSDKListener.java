package com.peldedex.adsdk;

/**
 * Told how the plugin's init ended.
 */
public interface IPeldedexSDKListener {
    void onSuccess();

    void onFail(int code, String message);
}
