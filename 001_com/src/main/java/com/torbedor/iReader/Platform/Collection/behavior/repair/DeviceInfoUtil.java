package com.torbedor.iReader.Platform.Collection.behavior.repair;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.MD5;

import java.util.Map;
import java.util.TreeMap;

/** The device's fields of the behaviour events' public parameters, and the signature of an upload's parameters. */
public class DeviceInfoUtil {

    public static String getDeviceId(Context context) {
        return DeviceInfor.getDeviceId();
    }

    public static String getInnerVersion(Context context) {
        return Device.APP_UPDATE_VERSION;
    }

    /** The SIM's phone number; empty without the permission to read it. */
    public static String getSimNumber(Context context) {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /** The SIM's operator (MCC and MNC); empty without a SIM. */
    public static String getSimType(Context context) {
        try {
            String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            return operator == null ? "" : operator;
        } catch (Exception e) {
            return "";
        }
    }

    /** "width*height" in pixels. */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    /** MD5 over the parameters sorted by name ("k=v" joined by "&"), leaving out the sign itself and skipKey. */
    public static String getSign(Map<String, String> params, String skipKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey()) || e.getKey().equals(skipKey)) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        return MD5.getMD5(sb.toString());
    }
}
