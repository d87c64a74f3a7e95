package com.torbedor.router.api;

/**
 * Loads a plugin whose routes are not known yet, so that a Postcard for it can be followed later.
 */
public interface RouterInitCallback {
    void initPlugin(String pluginId, Postcard postcard);
}
