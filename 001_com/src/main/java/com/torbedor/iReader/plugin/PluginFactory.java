package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.plugin.dync.PluginOpener;

/** Starts the pages of the app's plugins. */
public class PluginFactory {
    public static final String PLUGIN_SEARCH = "pluginweb_djsearch";

    /** The plugin of the id; the dictionary has its own kind, the others (TTS voices, web pages) come as packages. */
    public static AbsPlugin createPlugin(String pluginId) {
        if ("plugin_dict2".equals(pluginId)) {
            return new DictPlugin(pluginId);
        }
        if ("plugin_dict".equals(pluginId)) {
            return new LegacyDictPlugin(pluginId);
        }
        return new AssetPlugin(pluginId);
    }

    /**
     * Opens the search plugin's page over the activity; from names the entry (2 the book store), searchParam the
     * word shown in the search box. False when the plugin is not installed.
     */
    public static boolean launchSearchPlugin(Activity activity, int from, String searchParam) {
        Bundle args = new Bundle();
        args.putInt("from", from);
        args.putString("searchParam", searchParam);
        return PluginOpener.open(activity, PluginOpener.getPluginPath(PLUGIN_SEARCH) + "/SearchFragment", args, -1, true);
    }
}
