package com.peldedex.adcode;

/**
 * Told whether the view of an ad loaded.
 */
public interface ResultHandler {
    void handleResult(boolean success);
}
