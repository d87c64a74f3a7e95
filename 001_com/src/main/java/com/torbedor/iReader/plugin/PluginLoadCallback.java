package com.torbedor.iReader.plugin;

/** Told how loading a plugin's main class went. */
public interface PluginLoadCallback {
    void onPluginIsLoading();

    void onPluginLoadFinish();

    void onSuccess(Class<?> clazz);

    void onPluginFailed();

    void onPluginNotSupport();

    void onPlugingNotInstalled();
}
