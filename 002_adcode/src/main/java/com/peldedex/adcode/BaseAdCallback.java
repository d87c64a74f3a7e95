package com.peldedex.adcode;

/**
 * Marker of the SDK's callback and message types; it declares no members.
 */
public interface BaseAdCallback {
}
