package com.peldedex.adcode;

/**
 * The network's data of one ad that a BaseAdView shows (its second type parameter).
 */
public interface AdnData {
}
