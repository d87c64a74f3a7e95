package com.torbedor.iReader.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The app's build and channel, its device id and the network it is on.
 */
public class Device {
    /** Version of this build, as the update check and the server name it. */
    public static final String APP_UPDATE_VERSION = "2.4.6.2";
    public static String CHANNEL_ID = "100001";
    public static String channel = CHANNEL_ID;
    public static String channelId = CHANNEL_ID;
    public static String deviceId = "";

    /** Network types: NET_NONE when offline. */
    public static final int NET_NONE = -1;
    public static final int NET_WIFI = 3;
    public static final int NET_MOBILE = 1;

    /** Set at start (IreaderApplication): the device id. */
    public static void init(Context context) {
        deviceId = DeviceInfor.getDeviceId();
    }

    public static String getChannelId() {
        return CHANNEL_ID;
    }

    public static int getNetType() {
        Context context = APP.getAppContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return DeviceInfor.getNetTypeImmediately(context, info);
    }

    public static int getNetworkType() {
        return getNetType();
    }

    public static int getNetworkState() {
        return getNetType();
    }

    public static int getState() {
        return getNetType();
    }
}
