package com.peldedex.adcode;

/**
 * Base of the SDK's static helper classes.
 */
public abstract class AdConstantsHolder {
}
