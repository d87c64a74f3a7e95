package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.Device;

/**
 * Whether the app can reach the net now.
 */
public class NetworkUtil {
    public static boolean isNetworkUnavailable() {
        return Device.getNetType() == Device.NET_NONE;
    }

    public static boolean isNoNetwork() {
        return isNetworkUnavailable();
    }

    public static boolean isNetInvalid() {
        return isNetworkUnavailable();
    }

    public static boolean isNetworkError() {
        return isNetworkUnavailable();
    }

    /** Offline or on a mobile network (not wifi). */
    public static boolean isMobileNetworkUnavailable() {
        return Device.getNetType() != Device.NET_WIFI;
    }
}
