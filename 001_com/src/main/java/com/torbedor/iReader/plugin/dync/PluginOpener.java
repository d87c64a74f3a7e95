package com.torbedor.iReader.plugin.dync;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.router.api.Router;

/**
 * Opens the pages of plugins: a plugin page's path is "/plugin/<pluginId>/<Page>", resolved by the Router once the
 * plugin registered its routes.
 */
public class PluginOpener {
    public static final String PLUGIN_PREFIX = "/" + Router.PLUGIN + "/";

    public static String getPluginPath(String pluginId) {
        return PLUGIN_PREFIX + pluginId;
    }

    /** The plugin path that replaces a built-in page class, null when no plugin does. */
    public static String getPluginClassName(String className) {
        return Router.getInstance().getPathByClassName(className);
    }

    /** The plugin fragment at path with args, null when no installed plugin has it. */
    public static BaseFragment createFragment(String path, Bundle args) {
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) return null;
        Fragment fragment = Router.getInstance().getFragment(path);
        if (!(fragment instanceof BaseFragment)) return null;
        if (args != null) fragment.setArguments(args);
        return (BaseFragment) fragment;
    }
}
