package com.peldedex.adcode;

/**
 * A per-type load factory the registry keeps beside its adapters.
 */
public interface AdLoadFactory {
}
