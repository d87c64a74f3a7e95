package com.peldedex.adcode;

/**
 * The plugin's process-wide parts that the public API side reaches through the Manager.
 */
public class AdSdkRuntime {
    public AdDelegateProvider delegateProvider;

    public static class Holder {
        public static final AdSdkRuntime INSTANCE = new AdSdkRuntime();
    }
}
