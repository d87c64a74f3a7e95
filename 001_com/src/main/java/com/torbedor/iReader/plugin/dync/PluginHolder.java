package com.torbedor.iReader.plugin.dync;

import android.os.Bundle;

/** A plugin page to open: the plugin, the version it needs, the page, its extra argument and bundle. */
public class PluginHolder {
    public String mPluginId;
    public double mPluginVersion;
    public String mPageName;
    public String mExtra;
    public Bundle bundle;
}
