/*
 * Receives a single boolean result telling whether an ad view loaded.
 */
package com.peldedex.adcode;

public interface ViewLoadListener {
    void onLoadResult(boolean success);
}
