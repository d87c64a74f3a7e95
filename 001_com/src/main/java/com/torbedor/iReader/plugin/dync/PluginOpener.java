package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.ui.fragment.WebFragment;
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

    /** The plugin's path with the separator its page names follow: getPluginPrefix(id) + "/Page" is getPluginPath(id) + "/Page". */
    public static String getPluginPrefix(String pluginId) {
        return getPluginPath(pluginId);
    }

    /** The plugin path that replaces a built-in page class, null when no plugin does. */
    public static String getPluginClassName(String className) {
        return Router.getInstance().getPathByClassName(className);
    }

    /** The plugin fragment at path with args, null when no installed plugin has it. */
    public static BaseFragment createFragment(String path, Bundle args) {
        // An app page's link, "page://main/Page", is the route "/main/Page".
        if (path != null && path.startsWith("page://")) path = path.substring("page:/".length());
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) return null;
        Fragment fragment = Router.getInstance().getFragment(path);
        if (!(fragment instanceof BaseFragment)) return null;
        if (args != null) fragment.setArguments(args);
        return (BaseFragment) fragment;
    }

    /**
     * Opens url over the activity: a page path ("/plugin/...", a route) as its fragment, a web address as a web
     * page. requestCode >= 0 asks for the page's result. False when nothing could be opened.
     */
    public static boolean open(Activity activity, String url, Bundle args, int requestCode, boolean animate) {
        if (TextUtils.isEmpty(url) || !(activity instanceof ActivityBase)) return false;
        BaseFragment fragment = createFragment(url, args);
        if (fragment == null && (url.startsWith("http://") || url.startsWith("https://"))) {
            Bundle webArgs = args == null ? new Bundle() : new Bundle(args);
            webArgs.putString("url", url);
            fragment = WebFragment.newInstance(webArgs);
        }
        if (fragment == null) return false;
        if (requestCode >= 0) {
            ((ActivityBase) activity).getCoverFragmentManager().startFragmentForResult(fragment, requestCode);
        } else {
            ((ActivityBase) activity).getCoverFragmentManager().startFragment(fragment);
        }
        return true;
    }

    public static boolean openUrl(Activity activity, String url, Bundle args, int requestCode, boolean animate) {
        return open(activity, url, args, requestCode, animate);
    }

    public static boolean openFragment(Activity activity, String path, Bundle args, int requestCode, boolean animate) {
        return open(activity, path, args, requestCode, animate);
    }

    public static boolean startFragment(Activity activity, String path, Bundle args) {
        return open(activity, path, args, -1, true);
    }

    public static boolean startPluginFragment(Activity activity, String path, Bundle args, int requestCode) {
        return open(activity, path, args, requestCode, true);
    }

    public static boolean startPluginPage(Activity activity, String path, Bundle args) {
        return open(activity, path, args, -1, true);
    }

    public static boolean openUrl(Activity activity, String url, Bundle args) {
        return open(activity, url, args, -1, true);
    }

    /*
     * The reading screen's forms: they lead with a flag the reader always passes as true (the page
     * opens over the reader) and otherwise open as above.
     */
    public static boolean open(boolean overReader, Activity activity, String url, Bundle args, int requestCode, boolean animate) {
        return open(activity, url, args, requestCode, animate);
    }

    public static boolean openUrl(boolean overReader, Activity activity, String url, Bundle args, int requestCode, boolean animate) {
        return open(activity, url, args, requestCode, animate);
    }

    public static boolean openPlugin(boolean overReader, Activity activity, String url, Bundle args, int requestCode, boolean animate) {
        return open(activity, url, args, requestCode, animate);
    }

    public static boolean startFragment(boolean overReader, Activity activity, String path, Bundle args, int requestCode, boolean animate) {
        return open(activity, path, args, requestCode, animate);
    }
}
