package com.torbedor.iReader.thirdplatform.push;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;

/**
 * The push platforms' keys the manifest carries as the application's meta-data.
 */
public class PushMetaData {
    /** The meta-data value of the name; "" when the manifest has none. */
    public static String getValue(String name) {
        try {
            ApplicationInfo info = APP.getAppContext().getPackageManager()
                    .getApplicationInfo(APP.getAppContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
