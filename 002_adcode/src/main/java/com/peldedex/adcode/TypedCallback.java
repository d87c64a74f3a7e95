package com.peldedex.adcode;

/**
 * Generic marker for callbacks bound to a BaseBiddingAd type.
 */
public interface TypedCallback<A extends BaseBiddingAd> {
}
