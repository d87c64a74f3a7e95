package com.torbedor.iReader.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.LOG;

import java.net.URLEncoder;
import java.util.UUID;

/**
 * The device: model, screen, ids and network type.
 */
public class DeviceInfor {
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_OAID = "device_oaid";
    private static final String KEY_LAST_NET_TYPE = "last_net_type";

    public static String mModelNumber = Build.MODEL;
    public static String mBrand = Build.BRAND;
    public static String mAndroidVersion = Build.VERSION.RELEASE;

    private static String sDeviceId;

    private static DisplayMetrics metrics() {
        return APP.getResources().getDisplayMetrics();
    }

    /** The shorter side of the screen in pixels. */
    public static int DisplayWidth() {
        DisplayMetrics dm = metrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /** The longer side of the screen in pixels. */
    public static int DisplayHeight() {
        DisplayMetrics dm = metrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static float getDensityDpiY() {
        return metrics().ydpi;
    }

    /** Screen sizes by their diagonal in whole inches; the reader's layout and style defaults follow them. */
    public enum ScreenInch {
        THREE, FOUR, FIVE, SIX, SEVEN, EIGHT, NINE, TEN
    }

    /** The screen's diagonal rounded to whole inches, from THREE (or less) to TEN (or more). */
    public static ScreenInch getScreenInch() {
        DisplayMetrics dm = metrics();
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        int inch = (int) Math.round(Math.sqrt(w * w + h * h));
        ScreenInch[] sizes = ScreenInch.values();
        return sizes[Math.max(0, Math.min(sizes.length - 1, inch - 3))];
    }

    public static float getScaledDensity() {
        return metrics().scaledDensity;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight(Activity activity, boolean portrait) {
        if (activity == null || !hasNavigationBar(activity)) return 0;
        Resources res = activity.getResources();
        int id = res.getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static String getApkPackageName() {
        return APP.getPackageName();
    }

    public static String getRomId() {
        return Build.DISPLAY;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(APP.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The phone's IMEI is closed to apps since Android 10: the app's own device id stands for it. */
    public static String getIMEI() {
        return getDeviceId();
    }

    /** The advertising id (OAID) the identity module found, "" until then. */
    public static String getOaid() {
        return SPHelper.getInstance().getString(KEY_OAID, "");
    }

    public static void setOaid(String oaid) {
        SPHelper.getInstance().setString(KEY_OAID, oaid);
    }

    /** This install's device id: made once and kept. */
    public static synchronized String getDeviceId() {
        if (sDeviceId == null) {
            sDeviceId = SPHelper.getInstance().getString(KEY_DEVICE_ID, "");
            if (sDeviceId.length() == 0) {
                sDeviceId = UUID.randomUUID().toString().replace("-", "");
                SPHelper.getInstance().setString(KEY_DEVICE_ID, sDeviceId);
            }
        }
        return sDeviceId;
    }

    public static String urlEncode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (Exception e) {
            LOG.e(e);
            return "";
        }
    }

    /** Device.NET_NONE offline, Device.NET_WIFI on wifi, Device.NET_MOBILE on a mobile network; kept as the last type. */
    public static int getNetTypeImmediately(Context context, NetworkInfo info) {
        int type = Device.NET_NONE;
        if (info != null && info.isConnected()) {
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? Device.NET_WIFI : Device.NET_MOBILE;
        }
        return type;
    }

    /** The last network type seen, without asking the system again. */
    public static int getNetTypeWithCache() {
        int type = SPHelper.getInstance().getInt(KEY_LAST_NET_TYPE, Integer.MIN_VALUE);
        return type == Integer.MIN_VALUE ? Device.getNetType() : type;
    }

    public static int getLastNetType(Context context) {
        return SPHelper.getInstance().getInt(KEY_LAST_NET_TYPE, Device.NET_NONE);
    }

    /** "wifi", the mobile network's APN, or "none". */
    public static String getNetAndApnType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        String extra = info.getExtraInfo();
        return extra == null ? "mobile" : extra.toLowerCase();
    }

    /** The phone state may be read now (the user granted it): the SIM's operator is kept for the device reports. */
    public static void initTelepone(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            SPHelper.getInstance().setString("device_sim_operator", manager.getSimOperator());
        }
    }

    /** The whole screen's width in pixels, system bars included. */
    public static int getRealScreenWidth(Context context) {
        return realMetrics(context).widthPixels;
    }

    /** The whole screen's height in pixels, system bars included. */
    public static int getRealScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /** The network type now (-1 with no network), as getNetTypeImmediately reads it from the context's connectivity. */
    public static int getNetType(Context context) {
        android.net.ConnectivityManager cm = context == null ? null
                : (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return getNetTypeImmediately(context, cm == null ? null : cm.getActiveNetworkInfo());
    }

    /** Keeps the network type the app is now on (ConnectivityChangeReceiver); getLastNetType reads it. */
    public static void setNetType(int type) {
        SPHelper.getInstance().setInt(KEY_LAST_NET_TYPE, type);
    }

    /** The network and APN the requests now go out on ("wifi", the APN or "none"), set again when the network changes. */
    public static String sNetApn = "none";

    public static void setURL(Context context) {
        sNetApn = getNetAndApnType(context);
    }

    // ---- The reading engine's device checks ----

    /** A device short of memory (a low-RAM device, or the system reports low memory now): the engine keeps less. */
    public static boolean isLowMemory(android.app.Activity activity) {
        if (activity == null) {
            return false;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        android.app.ActivityManager.MemoryInfo info = new android.app.ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return am.isLowRamDevice() || info.lowMemory;
    }

    /** vivo phones draw the info bar's battery level one pixel off: the bar draws it inset there. */
    public static boolean isNeedFixViVo() {
        return "vivo".equalsIgnoreCase(mBrand);
    }

    /** The network as the cartoon screens name it: -1 none, 1 Wi-Fi, 2, 3 or 4 the mobile network's generation (0 unknown). */
    public static int parserNetType() {
        Context context = APP.getAppContext();
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        switch (info.getSubtype()) {
            case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
            case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
                return 2;
            case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0:
            case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A:
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
            case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 0;
        }
    }
}
