package com.peldedex.adcode;

/**
 * Handed each cached ad of a BaseBiddingAd type.
 */
public interface TypedCallback<A extends BaseBiddingAd> {
    void collect(A ad);
}
