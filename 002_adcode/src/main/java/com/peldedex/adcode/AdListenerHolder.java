package com.peldedex.adcode;

/**
 * An ad that takes the event record of the load that made it.
 */
public interface AdListenerHolder {
    void setAdRequest(AdEvent event);
}
