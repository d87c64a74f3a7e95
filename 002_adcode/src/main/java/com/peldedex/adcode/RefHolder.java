package com.peldedex.adcode;

/**
 * Marker of the holders that keep their targets only weakly.
 */
public interface RefHolder {
}
