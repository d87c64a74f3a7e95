package com.torbedor.iReader.plugin;

import com.torbedor.iReader.hotfix.Plug_Manifest;

/**
 * A plugin named by its id (e.g. "plugin_dict2", "pluginweb_djsearch"): installs, checks and removes the plugin's
 * files. The subclasses say where the files and their manifest stand.
 */
public abstract class AbsPlugin {
    protected final String pluginName;
    /** The same name, as the plugins loaded from their package call it. */
    protected final String pluginId;
    /** The folder (a millisecond time) of the copy in use; read from the plugin folder when not set. */
    protected String pathInfo;

    public AbsPlugin(String name) {
        pluginName = name;
        pluginId = name;
    }

    public String getPathInfo() {
        if (pathInfo == null) {
            pathInfo = PluginUtil.getPathInfo(pluginName);
        }
        return pathInfo;
    }

    /** Whether the plugin can run here; each available plugin can unless its kind says otherwise. */
    public boolean isSupported() {
        return isAvailable();
    }

    public abstract boolean isAvailable();

    public abstract double getCurrVersion();

    public abstract Plug_Manifest getPluginMeta();

    public abstract String getPluginName();

    public abstract boolean hasUpdate(double version);

    public abstract boolean isInstall(double version, boolean isMd5);

    public abstract boolean install();

    public abstract boolean uninstall();

    /** Loads the plugin's main class through the platform's class loader and hands it to the callback. */
    public void loadPluginClass(PlatForm platform, PluginLoadCallback callback) {
        try {
            callback.onSuccess(platform.getAPPContext().getClassLoader().loadClass(getPluginMeta().mainClass));
        } catch (Exception e) {
            callback.onPluginFailed();
        }
    }

    /** A plugin the app installs itself from its downloaded package. */
    public static final int TYPE_PACKAGE = 2;

    /** The kind of plugin; the project's plugins all come as packages (TYPE_PACKAGE). */
    public int getType() {
        return TYPE_PACKAGE;
    }
}
