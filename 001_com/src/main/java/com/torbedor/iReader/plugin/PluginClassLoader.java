/*
 * Class loader that asks its parent first, then each registered plugin dex loader in array order,
 * and throws ClassNotFoundException when none of them has the class. Plugins are kept in a
 * growable array with a count. addPlugin builds a loader for a package, attachPlugin registers one
 * built elsewhere, and removePlugin shifts the later entries down so the array stays packed from
 * index 0.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import dalvik.system.PathClassLoader;

public class PluginClassLoader extends PathClassLoader {
    
    /**
     * The array starts with 20 slots and grows by 6 each time it is full, so the 21st plugin makes
     * it 26 slots.
     */
    private static final int PLUGIN_ARRAY_INITIAL_CAPACITY = 20;
    
    private static final int PLUGIN_ARRAY_GROWTH_STEP = 6;
    
    private PluginDexLoader[] plugins = null;

    private int pluginCount = 0;
    
    public PluginClassLoader(ClassLoader parent) {
        // The empty path gives this loader no dex files of its own; its classes come from the
        // parent or from the plugins.
        super("", parent);
    }

    /**
     * Each plugin loader gets its own dex cache folder and is given this loader's parent, not this
     * loader, as its parent.
     */
    public PluginDexLoader addPlugin(String pluginId, String zipPath, String libPath, String nativeLibs) {
        
        if (this.plugins == null) {
            this.plugins = new PluginDexLoader[PLUGIN_ARRAY_INITIAL_CAPACITY];
        } else {
            int originalCapacity = this.plugins.length;
            if ( this.pluginCount == originalCapacity) {
                PluginDexLoader[] temp = new PluginDexLoader[originalCapacity + PLUGIN_ARRAY_GROWTH_STEP];
                System.arraycopy(this.plugins, 0, temp, 0, originalCapacity);
                this.plugins = temp;
            }
        }

        String optimizedDirectory = PluginUtil.getDexCacheParentDirectPath(pluginId);
        PluginDexLoader plugin = new PluginDexLoader(pluginId, zipPath,
                optimizedDirectory, libPath, nativeLibs, getParent());
        this.plugins[this.pluginCount++] = plugin;
        return plugin;
    }

    public void attachPlugin(PluginDexLoader plugin) {
        if (this.plugins == null) {
            this.plugins = new PluginDexLoader[PLUGIN_ARRAY_INITIAL_CAPACITY];
        } else {
            int originalCapacity = this.plugins.length;
            if ( this.pluginCount == originalCapacity) {
                PluginDexLoader[] temp = new PluginDexLoader[originalCapacity + PLUGIN_ARRAY_GROWTH_STEP];
                System.arraycopy(this.plugins, 0, temp, 0, originalCapacity);
                this.plugins = temp;
            }
        }
        
        this.plugins[this.pluginCount++] = plugin;        
    }
    
    public int getPluginCount() {
        return this.pluginCount;
    }
    
    /**
     * Returns the internal array itself, including null slots past getPluginCount, or null before
     * any plugin is added.
     */
    public PluginDexLoader[] getPlugins() {
        return plugins;
    }
    
    public void removePlugin(String pluginName) {
        // A null or empty name removes nothing, and only the first entry whose id matches is
        // removed.
        if (plugins == null || TextUtils.isEmpty(pluginName)) {
            return;
        }
        
        for (int i = 0; i < this.pluginCount; i++) {
            if (pluginName.equals(this.plugins[i].getPluginId())) {
                if (i != this.pluginCount - 1) {
                    System.arraycopy(this.plugins, i+1, this.plugins, i, this.pluginCount - 1 - i);
                }
                
                // Clearing the freed last slot leaves no stale reference past pluginCount.
                this.plugins[--this.pluginCount] = null;
                break;
            }
        }
    }
    
    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        Class<?> ret = null;
        try {
            ret = getParent().loadClass(className);
        } catch (ClassNotFoundException e) {
        }
        if (ret != null) {
            return ret;
        }
        
        // iterate plugin loaders
        if (this.plugins != null) {
            // The whole array is scanned and null slots are skipped, so slots past pluginCount
            // cost only a null test.
            for (int i = 0; i < this.plugins.length; i++) {
                if (this.plugins[i] == null) {
                    continue;
                }
                PluginDexLoader pl = this.plugins[i];
                try {
                    ret = pl.loadPluginClass(className);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (ret != null) {
                    return ret;
                }
            }
        }
        
        throw new ClassNotFoundException(className + " in loader " + this);
    }
}
