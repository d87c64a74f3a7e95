package com.torbedor.router.api;

import android.net.Uri;

/**
 * The result of Router.build: the page class a path leads to (type 1 activity, 2 fragment), or, for a plugin not
 * loaded yet, the plugin id and the callback that loads it.
 */
public class Postcard {
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_FRAGMENT = 2;

    private final Uri uri;
    private final String className;
    private final RouterCallback callback;
    private final int type;
    private final RouterInitCallback initCallback;
    private final String pluginId;

    public Postcard(Uri uri, String className, RouterCallback callback, int type) {
        this(uri, className, callback, type, null, null);
    }

    public Postcard(Uri uri, String className, RouterCallback callback, RouterInitCallback initCallback, String pluginId) {
        this(uri, className, callback, 0, initCallback, pluginId);
    }

    private Postcard(Uri uri, String className, RouterCallback callback, int type, RouterInitCallback initCallback, String pluginId) {
        this.uri = uri;
        this.className = className;
        this.callback = callback;
        this.type = type;
        this.initCallback = initCallback;
        this.pluginId = pluginId;
        if (callback != null) {
            if (className != null) callback.onFound(this);
            else if (initCallback == null || pluginId == null || pluginId.isEmpty()) callback.onLost(this);
        }
        if (className == null && initCallback != null && pluginId != null && !pluginId.isEmpty()) {
            initCallback.initPlugin(pluginId, this);
        }
    }

    public Uri getUri() {
        return uri;
    }

    public String getClassName() {
        return className;
    }

    public int getType() {
        return type;
    }

    public String getPluginId() {
        return pluginId;
    }
}
