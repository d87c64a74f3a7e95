package com.peldedex.adcode;

/**
 * Hears on the main thread that a plugin entry a PluginLoadRequest asked for is loaded.
 */
public interface TaskHandler {
    void handle(int pluginId, int entryKey);
}
