package com.torbedor.iReader.hotfix;

import android.text.TextUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Put between the host's class loader and that loader's parent, so the classes of the hotfix
 * plugins are found before the host's own. A plugin class that uses a host class reaches it through
 * the host loader set with setParentLoader.
 */
public class PlugClassLoader extends ClassLoader {

    private final List<PluginDexLoader> plugins = new ArrayList<>();
    private final String hostPath;
    private ClassLoader hostLoader;
    /** Set while a plugin asks the host loader, which asks this loader first again. */
    private final ThreadLocal<Boolean> askingHost = new ThreadLocal<>();

    public PlugClassLoader(String classPath, String hostPath, String dexPath, ArrayList<String> libPaths, ClassLoader parent) {
        super(parent);
        this.hostPath = hostPath;
        addPlugin(classPath, dexPath, TextUtils.join(File.pathSeparator, libPaths));
    }

    public void addPlugin(String apkPath, String dexPath, String libPath) {
        plugins.add(new PluginDexLoader(apkPath, dexPath, libPath, getParent()));
    }

    /** The host's class loader, for the host classes the plugins use. */
    public void setParentLoader(ClassLoader loader) {
        hostLoader = loader;
    }

    public String getHostPath() {
        return hostPath;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (Boolean.TRUE.equals(askingHost.get())) {
            throw new ClassNotFoundException(name);
        }
        for (PluginDexLoader plugin : plugins) {
            Class<?> c = plugin.findOwnClass(name);
            if (c != null) {
                return c;
            }
        }
        throw new ClassNotFoundException(name);
    }

    private class PluginDexLoader extends DexClassLoader {
        PluginDexLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
            super(dexPath, optimizedDirectory, librarySearchPath, parent);
        }

        Class<?> findOwnClass(String name) {
            Class<?> c = findLoadedClass(name);
            if (c != null) {
                return c;
            }
            try {
                return findClass(name);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            try {
                return super.loadClass(name, resolve);
            } catch (ClassNotFoundException e) {
                if (hostLoader == null) {
                    throw e;
                }
                askingHost.set(Boolean.TRUE);
                try {
                    return hostLoader.loadClass(name);
                } finally {
                    askingHost.set(Boolean.FALSE);
                }
            }
        }
    }
}
