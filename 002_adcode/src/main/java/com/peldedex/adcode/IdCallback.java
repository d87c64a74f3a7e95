package com.peldedex.adcode;

/**
 * Whom ClientIdInitializer.loadClientId hands the client id to; IdCallbackWrapper keeps it as the device's ids.
 */
public interface IdCallback {
}
