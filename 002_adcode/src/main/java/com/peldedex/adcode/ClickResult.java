package com.peldedex.adcode;

/**
 * What AdClickHandler2 tells its click listener of a click: whether the ad had been seen (exposed) and whether the
 * click falls in the exposure sample.
 */
public class ClickResult {
    public boolean exposed;
    public boolean sampled;
}
