package com.peldedex.adcode;

/**
 * A loaded express ad item with its bid, released once the list holding it is dropped.
 */
public interface ExpressAdItem {
    ScoredItem getAdData();

    void release();

    void destroy();
}
