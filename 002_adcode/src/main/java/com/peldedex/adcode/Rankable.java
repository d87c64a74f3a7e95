package com.peldedex.adcode;

/**
 * Adds a score, a token and a source name to an ad source.
 */
public interface Rankable extends AdSource, ValueHolder2 {
    double getWeight();

    String getToken();

    String getAdSource();
    /** The ad's place in its plan, filled from its sort key when unset (BestAdSelector). */
    int getRank();
}
