package com.torbedor.router.api;

/**
 * The plugin side of the router: the class loader of an installed plugin, and each page path registered.
 */
public interface RouterPluginCallBack {
    ClassLoader fetchClassLoaderByName(String pluginId);

    void onSavePluginPage(String className, String path);
}
