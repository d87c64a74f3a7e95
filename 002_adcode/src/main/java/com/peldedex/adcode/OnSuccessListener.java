package com.peldedex.adcode;

/**
 * Told once a network's SDK is set up, so the adapter can load.
 */
public interface OnSuccessListener {
    void onSuccess();
}
