package com.peldedex.adcode;

/**
 * Base of every ad listener: a failed load or show reports the ad type, the error code and its message.
 */
public interface AdCallback {
    void onError(int adType, int errorCode, String errorMsg);
}
