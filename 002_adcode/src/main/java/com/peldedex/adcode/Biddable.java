package com.peldedex.adcode;

/**
 * An ad that took part in a bidding round and knows whether it won.
 */
public interface Biddable {
    boolean isBiddingSucceeded();
}
