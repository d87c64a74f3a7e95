package com.peldedex.adcode;

/**
 * The slot's settings a BaseAdView is built with (its first type parameter).
 */
public interface MediaConfig {
}
