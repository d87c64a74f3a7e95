package com.torbedor.iReader.plugin.dync;

import android.content.Context;

import com.torbedor.iReader.app.APP;

/** The version of the host plugins are loaded into: the app's version code. */
public class DyncVersion {

    public static int getVersion() {
        try {
            Context context = APP.getAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
