/*
 * Static helpers that gather device and environment values for ad requests: boot-time timestamp,
 * network type, several identifiers, location, carrier type, screen size, orientation and a
 * byte-to-hex formatter. Most methods delegate to DeviceIdentity, AdSdkUtils or AdCache, and
 * several return a fallback (empty string, zero, null or {0,0}) instead of throwing.
 * getScreenInches builds on getPhysicalSize. getResultCode has DeviceIdentity cache the network
 * type before reading it. getHashedId stores its result in AdCache.hashedId for later calls.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DeviceInfo2 {

    public static long getBootTime() {

        // Wall-clock now minus time since boot gives the boot moment in epoch milliseconds; /10*10
        // rounds it down to a multiple of 10, e.g. 1234567 becomes 1234560.
        long apkInstallTime = (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 10 * 10;

        return apkInstallTime;
    }

    public static int getRawCode() {
        return DeviceIdentity.networkTypeCode;
    }

    public static int getResultCode(Context context) {
        // DeviceIdentity is asked to cache the network type before its networkType field is read,
        // so this returns the value cached by this call.
        DeviceIdentity.cacheNetworkType(context);
        return DeviceIdentity.networkType;
    }

    public static String getIdentifier(Context context) {
        return DeviceIdentity.getUid(context);
    }

    public static String getHashedId(Context context) {
        try {
            // Returns empty when the controller isn't ready or when canUsePhoneState() is true;
            // only otherwise is the IMEI read.
            if (!AdSdkUtils.isControllerReady() || AdSdkUtils.canUsePhoneState()) {
                return "";
            }
            // A non-empty cached hash short-circuits the IMEI read and hashing.
            String imei = AdCache.hashedId;
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
            // meid starts as the cached value (null or empty at this point) and is replaced by the
            // hash only when an IMEI comes back.
            String meid = imei;
            imei = AdSdkUtils.getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                meid = ViewUtils.hash(imei);
            }
            // Only a null cache is filled; an empty cached string stays as it is, though this
            // caller still gets the new hash.
            if (AdCache.hashedId == null && meid != null) {
                AdCache.hashedId = meid;
            }
            return meid != null ? meid : "";
        } catch (Throwable ignore) {

        }
        // Reached after any Throwable, so callers always get a string.
        return "";
    }

    public static double[] getLocation(Context context) {

        double[] location = AdSdkUtils.getLocation();
        // Any array whose length isn't 2 is replaced by {0,0}.
        if(location.length == 2){
            return location;
        }else{
            return new double[]{0,0};
        }
    }

    public static String getSubscriberId(Context context) {
        String hashedid = DeviceIdentity.getOid(context);
        // Falls back to AdSdkUtils.getOaid() when DeviceIdentity has no value; whatever the
        // fallback returns is passed through.
        if (TextUtils.isEmpty(hashedid)) {
            hashedid = AdSdkUtils.getOaid();
        }
        return hashedid;
    }

    public static int getOperatorType(Context context) {
        // Reads DeviceIdentity.unusedString, with null turned into empty by emptyIfNull; the
        // context argument is not used.
        String operator = DeviceIdentity.emptyIfNull(DeviceIdentity.unusedString);
        int operattype = 0;
        if (!TextUtils.isEmpty(operator)) {
            // Prefix matching maps the string to 1, 3 or 2, two prefixes sharing 1; an empty
            // string or any other prefix yields 0.
            if (operator.startsWith("46000") || operator.startsWith("46002")) {
                operattype = 1;
            } else if (operator.startsWith("46001")) {
                operattype = 3;
            } else if (operator.startsWith("46003")) {
                operattype = 2;
            }
        }
        return operattype;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getScreenInches(Context context) {
        String inches = null;
        try {
            double[] size = DeviceInfo2.getPhysicalSize(context);
            if (size != null) {
                // size holds squared width and height in inches, so the square root of their sum
                // is the diagonal: 6.25 + 25 gives sqrt(31.25) ≈ 5.59, formatted with the default
                // locale's decimal separator. A null size or an exception leaves null.
                inches = String.format("%.2f", Math.sqrt(size[0] + size[1]));
            }
        } catch (Exception ignore) {
        }
        return inches;
    }

    /**
     * Returns {widthInches², heightInches²} from pixel counts divided by the per-axis dpi, or null
     * if anything throws; e.g. 1080 px at 432 dpi is 2.5 in, stored as 6.25.
     */
    public static double[] getPhysicalSize(Context context) {
        double[] physicalSize = null;
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Without a WindowManager the resources' DisplayMetrics supply both pixels and dpi.
            if (windowManager == null) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                int screenWidthPx = displayMetrics.widthPixels;
                int screenHeightPx = displayMetrics.heightPixels;
                float horizontalDpi = displayMetrics.xdpi;
                float verticalDpi = displayMetrics.ydpi;
                physicalSize = new double[]{
                        Math.pow((double) screenWidthPx / horizontalDpi, 2),
                        Math.pow((double) screenHeightPx / verticalDpi, 2)
                };
                return physicalSize;
            }
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);
            float horizontalDpi = metrics.xdpi;
            float verticalDpi = metrics.ydpi;
            int screenHeightPx;
            int screenWidthPx;
            // From API 17 getRealSize gives the full display pixels; older releases try
            // getRawWidth/getRawHeight through reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point screenSize = new Point();
                display.getRealSize(screenSize);
                screenWidthPx = screenSize.x;
                screenHeightPx = screenSize.y;
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth");
                    Method mGetRawH = Display.class.getMethod("getRawHeight");
                    screenWidthPx = (Integer) mGetRawW.invoke(display);
                    screenHeightPx = (Integer) mGetRawH.invoke(display);
                } catch (Exception e) {
                    /*反射失败时退回到 metrics 的宽高*/
                    screenWidthPx = metrics.widthPixels;
                    screenHeightPx = metrics.heightPixels;
                }
            }
            physicalSize = new double[]{
                    Math.pow((double) screenWidthPx / horizontalDpi, 2),
                    Math.pow((double) screenHeightPx / verticalDpi, 2)
            };
        } catch (Exception ignore) {
        }
        return physicalSize;
    }

    public static int getOrientation(Context context) {
        try {
            // Landscape maps to 2, portrait to 1; any other value or an exception yields 0.
            int orientation = context.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return 2;
            }
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return 1;
            }
        } catch (Exception ignore) {
        }

        return 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getModel(Context context) {
        // Callers get the MAC address from AdSdkUtils, not a device model name.
        String mac = AdSdkUtils.getMacAddress(context);
        return mac;//采用Mac地址
    }


    public static boolean isLargeScreen(Context context) {
        // Masks the size bits of screenLayout; the size constants increase, so both large and
        // xlarge pass.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getDeviceIdentifier(Context context) {
        return AdSdkUtils.getAndroidId(context);
    }

    public static ConnectionInfo getConnectionInfo(Context context) {
        return DeviceIdentity.getConnectionInfo(context);
    }

    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two upper-case hex digits joined by colons, e.g. {0x0a, (byte) 0xff}
        // gives "0A:FF"; an empty array gives "".
        StringBuilder hex = new StringBuilder(bytes.length * 2);

        for (int i = 0; i < bytes.length; i++) {
            // & 0xFF maps the signed byte to 0–255 so negative bytes don't print as eight hex
            // digits.
            String frag = Integer.toHexString(bytes[i] & 0xFF);

            if (frag.length() == 1) {
                frag = "0" + frag;
            }

            hex.append(frag.toUpperCase());
            // No separator after the last byte.
            if (i < bytes.length - 1) {
                hex.append(':');
            }
        }

        return hex.toString();
    }
}
