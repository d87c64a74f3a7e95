package com.peldedex.adcode;

import java.util.HashMap;

/**
 * A plugin the SDK holds: its list item, the class loader over its code and the entry classes loaded so far.
 */
public class PluginInfo {
    public final PluginHandle pluginHandle;
    public final ClassLoader pluginClassLoader;
    public HashMap<String, Class> loadedClasses;

    public PluginInfo(PluginHandle pluginHandle, ClassLoader pluginClassLoader) {
        this.pluginHandle = pluginHandle;
        this.pluginClassLoader = pluginClassLoader;
    }
}
