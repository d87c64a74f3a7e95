package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.hotfix.Plug_Manifest;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which plugins are installed (their manifests) and which come with the app in its assets (with the version
 * bundled there).
 */
public class PluginManager {
    private static final ConcurrentHashMap<String, Plug_Manifest> sInstalled = new ConcurrentHashMap<>();
    private static final HashMap<String, Double> sDefault = new HashMap<>();
    /** The pathInfo of the copy of a plugin updated by a diff and loaded in this run. */
    private static final ConcurrentHashMap<String, String> sLoadedDiff = new ConcurrentHashMap<>();

    private static boolean sRestored;

    /**
     * The installed plugins. On first use the plugins installed in earlier runs are read back from their folders:
     * each whose saved copy has a manifest that opens with the plugin key.
     */
    public static ConcurrentHashMap<String, Plug_Manifest> getInstalledPlugin() {
        synchronized (sInstalled) {
            if (!sRestored) {
                sRestored = true;
                File[] dirs = new File(PATH.getWorkDir() + "plugins/").listFiles();
                for (int i = 0; dirs != null && i < dirs.length; i++) {
                    String id = dirs[i].getName();
                    if (!sInstalled.containsKey(id) && PluginUtil.getPathInfo(id) != null) {
                        addInstalledPlugin(id, PluginFactory.createPlugin(id).getPluginMeta());
                    }
                }
            }
        }
        return sInstalled;
    }

    public static HashMap<String, Double> getDefaultPlugin() {
        return sDefault;
    }

    public static void addInstalledPlugin(String pluginId, Plug_Manifest meta) {
        if (pluginId != null && meta != null) {
            sInstalled.put(pluginId, meta);
        }
    }

    public static void unInstalledPlugin(String pluginId) {
        if (pluginId != null) {
            sInstalled.remove(pluginId);
        }
    }

    /** The installed version of the plugin, 0 when it is not installed. */
    public static double getPluginVersion(String pluginId) {
        Plug_Manifest meta = pluginId == null ? null : getInstalledPlugin().get(pluginId);
        return meta == null ? 0 : meta.getVersion();
    }

    public static String getLoadedDiffPluginPathinfo(String pluginId) {
        return pluginId == null ? null : sLoadedDiff.get(pluginId);
    }

    /** The ad plugin, which registers AdProxy. */
    public static final String PLUGIN_AD = "pluginwebdiff_ad";

    /** Installs the ad plugin when it is not installed yet; tag names the caller in the log. False when it cannot be. */
    public static boolean installAdPlugin(String tag) {
        if (getInstalledPlugin().containsKey(PLUGIN_AD)) {
            return true;
        }
        boolean installed = PluginFactory.createPlugin(PLUGIN_AD).install();
        com.torbedor.iReader.tools.LOG.I("plugin", tag + " install ad plugin: " + installed);
        // No APK of the ad plugin ships with this project: its stand-in (stubs/adplugin) registers the AdProxy.
        if (!installed && ProxyFactory.createProxy(AdProxy.class) == null) {
            ProxyFactory.register(AdProxy.class, new adplugin.AdPlugin());
        }
        return installed;
    }
}
