package com.torbedor.iReader.plugin;

/** The older dictionary plugin ("plugin_dict"), used while the newer one is not installed. */
public class LegacyDictPlugin extends DictPlugin {
    public LegacyDictPlugin(String pluginName) {
        super(pluginName);
    }
}
