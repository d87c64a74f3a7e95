package com.peldedex.adcode;

/**
 * One shared config cache (HttpAdLoader), created when this class loads; the plugin invokers hand its value on.
 */
public class ConfigHolder {
    public static final BaseConfigCache configCache = new HttpAdLoader();
}
