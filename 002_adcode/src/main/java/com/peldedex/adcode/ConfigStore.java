package com.peldedex.adcode;

/**
 * The config an ADX provider keeps for its app (AdInitializer.getConfigStore): AdxConfigCache.
 */
public interface ConfigStore {
}
