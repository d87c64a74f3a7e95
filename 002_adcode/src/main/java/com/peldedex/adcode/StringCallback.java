package com.peldedex.adcode;

/**
 * Receives a report as JSON text (SdkBootstrap's crash and error callbacks).
 */
public interface StringCallback {
    void onResult(String json);
}
