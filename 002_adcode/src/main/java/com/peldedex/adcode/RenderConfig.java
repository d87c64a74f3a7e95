package com.peldedex.adcode;

/**
 * How a dispatched ad is drawn (ConfigLoadTask sets it on the ad's AdInfo); one per process.
 */
public class RenderConfig {
    private static final RenderConfig INSTANCE = new RenderConfig();

    public static RenderConfig getInstance() {
        return INSTANCE;
    }
}
