package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import java.io.File;

import dalvik.system.DexClassLoader;

/** The classes of one plugin's package, kept by the plugin's id in a PluginClassLoader. */
public class PluginDexLoader extends DexClassLoader {
    private final String pluginId;

    public PluginDexLoader(String pluginId, String zipPath, String optimizedDirectory, String libPath,
                           String nativeLibs, ClassLoader parent) {
        super(zipPath, optimizedDirectory,
                TextUtils.isEmpty(nativeLibs) ? libPath : libPath + File.pathSeparator + nativeLibs, parent);
        this.pluginId = pluginId;
    }

    public String getPluginId() {
        return pluginId;
    }

    /** A class of the plugin's own package (not of the parent); ClassNotFoundException when it has none. */
    public Class<?> loadPluginClass(String className) throws ClassNotFoundException {
        Class<?> c = findLoadedClass(className);
        return c != null ? c : findClass(className);
    }
}
