package com.peldedex.adcode;

/**
 * One shared SdkConfigImpl, created when this class loads.
 */
public class ConfigHolder {
    public static final CacheListener logger = new SdkConfigImpl();
}
