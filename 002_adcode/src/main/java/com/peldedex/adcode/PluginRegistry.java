package com.peldedex.adcode;

import android.content.Context;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The plugins the SDK holds, by plugin id, with the ids being loaded and the entries whose load failed, so an
 * entry is loaded once at a time and a failed one is not tried again.
 */
public class PluginRegistry {
    public static final SparseArray<PluginInfo> plugins = new SparseArray<>();
    public static final Set<Integer> loading = new HashSet<>();
    public static final Set<String> failed = new HashSet<>();

    /**
     * Asks the ad server for the plugin list (AdListLoader) and holds the plugins it names. Their entry
     * classes are taken from the SDK's own class loader: no plugin code is downloaded.
     */
    public static void loadList(Context context) {
        AdUtils.submitRequest(new ValueCallback() {
            @Override
            public void accept(Object value) {
                if (value instanceof List) {
                    for (Object handle : (List) value) {
                        register(new PluginInfo((PluginHandle) handle, PluginRegistry.class.getClassLoader()));
                    }
                }
            }
        }, new AdListLoader(context, new HashMap<String, Object>()));
    }

    public static synchronized void register(PluginInfo plugin) {
        plugins.put(plugin.pluginHandle.id, plugin);
    }

    public static synchronized boolean contains(int pluginId) {
        return plugins.get(pluginId) != null;
    }

    public static synchronized PluginInfo get(int pluginId) {
        return plugins.get(pluginId);
    }

    /** Whether the entry may be loaded now: not failed before and its plugin not loading. */
    public static synchronized boolean canLoad(int pluginId, int entryKey) {
        return !loading.contains(pluginId) && !failed.contains(pluginId + ":" + entryKey);
    }

    public static synchronized void onLoadStart(int pluginId) {
        loading.add(pluginId);
    }

    public static synchronized void onLoadFailed(int pluginId, int entryKey) {
        failed.add(pluginId + ":" + entryKey);
    }

    public static synchronized void onLoadEnd(int pluginId, int entryKey) {
        loading.remove(pluginId);
    }
}
