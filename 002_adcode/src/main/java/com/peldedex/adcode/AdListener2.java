package com.peldedex.adcode;

/**
 * Base of the express ad listeners: errors arrive through AdCallback.onError.
 */
public interface AdListener2 extends AdCallback {
}
