package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.ContextWrapper;

import com.torbedor.iReader.app.APP;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The context a loaded plugin runs in: the app's context whose class loader also finds the classes of the
 * plugin's package (a PluginClassLoader asking the app first). Kept per plugin until the plugin is removed.
 */
public class PlatForm {
    private static final ConcurrentHashMap<String, PlatForm> sLoaded = new ConcurrentHashMap<>();

    private final Context mContext;

    private PlatForm(final PluginClassLoader loader) {
        mContext = new ContextWrapper(APP.getAppContext()) {
            @Override
            public ClassLoader getClassLoader() {
                return loader;
            }
        };
    }

    /** The platform of the installed plugin, its package added to a class loader on first use. */
    public static synchronized PlatForm getPlatForm(AbsPlugin plugin) {
        PlatForm platForm = sLoaded.get(plugin.pluginName);
        if (platForm == null) {
            PluginClassLoader loader = new PluginClassLoader(APP.getAppContext().getClassLoader());
            String pathInfo = plugin.getPathInfo();
            loader.addPlugin(plugin.pluginName, PluginBase.getPluginFile(plugin.pluginName, pathInfo),
                    PluginUtil.getPlugDir(plugin.pluginName) + pathInfo, null);
            platForm = new PlatForm(loader);
            sLoaded.put(plugin.pluginName, platForm);
        }
        return platForm;
    }

    public Context getAPPContext() {
        return mContext;
    }

    /** Whether the plugin's classes are loaded already. */
    public static boolean isReadyLoad(String pluginName) {
        return sLoaded.containsKey(pluginName);
    }

    /** Forgets the plugin's loaded classes, so its next use loads the files installed then. */
    public static void clearPluginContext(String pluginName) {
        sLoaded.remove(pluginName);
    }
}
