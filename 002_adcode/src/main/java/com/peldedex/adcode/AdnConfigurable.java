package com.peldedex.adcode;

/**
 * A network plugin that tells whether its SDK carries the mediation build (AdFactoryRegistry.controllers).
 */
public interface AdnConfigurable {
    boolean isValue();
}
