package com.galtedor.adsdk.comm;

import android.content.Context;

/**
 * Versions of the WeChat parts on the device, which the server uses to offer mini-program ads: the open SDK built
 * into the app (read by reflection, "" when absent) and the installed WeChat app.
 */
public class SdkVersionUtil {

    public static String getOpenSdkVersion() {
        try {
            Class<?> build = Class.forName("com.tencent.mm.opensdk.constants.Build");
            return String.valueOf(build.getField("SDK_VERSION_NAME").get(null));
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getWxApiVersion(Context context) {
        return PackageUtils.getPackageVersion(context, "com.tencent.mm");
    }
}
