package com.peldedex.adcode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * The device's identifiers as the SDK keeps them for its requests: the ids handed over or read once, the SIM
 * operator and the network type.
 */
public final class DeviceIdentity {
    public static String appName;
    public static String androidId;
    public static String imei;
    public static String simOperator;
    public static TelephonyManager telephonyManager;
    /** The order id: the value in memory, and the first value received. */
    public static String oidCache;
    public static String oidValue;
    /** 0 none or unknown, 1 wifi, 2 2G, 3 3G, 4 4G, 5 5G; the code is the raw mobile network type. */
    public static int networkType;
    public static int networkTypeCode;
    public static String unusedString;
    /** The device's language and time zone as the requests send them. */
    public static String languageCode = java.util.Locale.getDefault().getLanguage();
    public static String timeZoneName = java.util.TimeZone.getDefault().getID();

    private DeviceIdentity() {
    }

    public static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public static String sanitize(String value) {
        return emptyIfNull(value).trim();
    }

    public static String getOid(Context context) {
        if (TextUtils.isEmpty(oidCache) && context != null) {
            oidCache = AdUtils.getString(context, "oid");
        }
        return emptyIfNull(oidCache);
    }

    public static void saveOid(Context context, String oid) {
        if (TextUtils.isEmpty(oid)) {
            return;
        }
        synchronized (DeviceIdentity.class) {
            oidCache = oid;
            if (TextUtils.isEmpty(oidValue)) {
                oidValue = oid;
            }
        }
        if (context != null) {
            AdUtils.putString(context, "oid", oid);
        }
    }

    /** The device id the requests carry: the IMEI where the app handed one over, else the order id. */
    public static String getUid(Context context) {
        return TextUtils.isEmpty(imei) ? getOid(context) : imei;
    }

    public static void cacheNetworkType(Context context) {
        int type = 0;
        int code = 0;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = 1;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    code = info.getSubtype();
                    type = mobileType(code);
                }
            }
        } catch (Throwable ignored) {
        }
        networkType = type;
        networkTypeCode = code;
    }

    /** Connection type (0 none, 1 wifi, 2-5 mobile generations), its subtype and the SIM operator. */
    public static ConnectionInfo getConnectionInfo(Context context) {
        cacheNetworkType(context);
        ConnectionInfo info = new ConnectionInfo();
        info.connectionType = networkType;
        info.networkType = String.valueOf(networkType);
        info.networkSubtype = String.valueOf(networkTypeCode);
        try {
            if (simOperator == null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                simOperator = tm == null ? "" : tm.getSimOperator();
            }
        } catch (Throwable ignored) {
        }
        info.carrier = emptyIfNull(simOperator);
        return info;
    }

    private static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 3;
        }
    }
}
