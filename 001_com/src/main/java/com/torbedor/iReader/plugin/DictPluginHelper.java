package com.torbedor.iReader.plugin;

import com.torbedor.iReader.plugin.PluginRely.IDict;

/** The dictionary of the installed dictionary plugin, for the text-selection menu's lookups. */
public class DictPluginHelper {
    private final DictPlugin plugin;

    public DictPluginHelper(DictPlugin plugin) {
        this.plugin = plugin;
    }

    /** The plugin's dictionary; null while the plugin is not installed or cannot be loaded. */
    public IDict getDictionary() {
        return plugin != null && plugin.isInstall(0.0, false) ? plugin.loadDict() : null;
    }
}
