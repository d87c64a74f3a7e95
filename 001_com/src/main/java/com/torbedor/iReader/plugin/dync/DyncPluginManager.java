package com.torbedor.iReader.plugin.dync;

import java.util.HashMap;

/** The plugins loaded in this run (AssetPlugin.loadPluginClass), with the version loaded. */
public class DyncPluginManager {
    private static final DyncPluginManager INSTANCE = new DyncPluginManager();

    private final HashMap<String, Double> loaded = new HashMap<>();

    public static DyncPluginManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addLoadedPlugin(String pluginId, double version) {
        loaded.put(pluginId, version);
    }

    /** A copy of the loaded plugins and their versions. */
    public synchronized HashMap<String, Double> getLoadedPlugins() {
        return new HashMap<>(loaded);
    }
}
