package com.peldedex.adcode;

/**
 * Adds nothing to AdDataLoader.
 */
public class ConfigurableLoader extends AdDataLoader {
    public ConfigurableLoader(AdInfo adData) {
        super(adData);
    }
}
