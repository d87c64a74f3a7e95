/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.material;

import android.content.res.Resources;
import android.os.Build;

/** The SDK's device readers; this stand-in reads no ids. */
public class DeviceHelper {
    public static String imei = "";
    public static String androidId = "";
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

    public static int getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getMemoryMb() {
        return (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
    }

    public static String getCarrier() {
        return "";
    }

    public static String getNetworkType() {
        return "";
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static String getAndroidId(boolean withPermission) {
        return androidId;
    }

    public static String getImei(boolean withPermission) {
        return imei;
    }
}
