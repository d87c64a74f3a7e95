package com.peldedex.adcode;

/**
 * A loaded native ad item that can be released once the list holding it is dropped.
 */
public interface NativeAdItem {
    void cancel();

    void release();

    void destroy();
}
