/*
 * Static helpers for an ad SDK: device-identifier lookups gated by a host-supplied controller,
 * package and process queries, AES text helpers, ad type code mappings, and wiring of touch data
 * and wrapper layouts for ads. Most identifier getters (getAndroidId, getIp, getMacAddress,
 * getImei, getLocation) share one path: when getController returns a holder and the matching
 * canUse check answers false, they return a value cached in AdCache, otherwise ask the host's
 * CustomController and cache its first non-null answer. When no controller is registered, or the
 * permission is granted, they fall back to a DeviceIdentity value or an empty result instead. The
 * canUse checks answer true when no controller exists or any lookup throws. AdCache statics are
 * the shared state, written here without locking.
 */
package com.peldedex.adcode;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldedex.adsdk.controller.CustomController;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkUtils {
    public static long lastUpdateTime;
    public static long lastSyncTime;
    public static int retryCount;
    public static int errorCode;
    public static int statusCode;
    public static int modeFlag;
    @Deprecated
    public static String legacyValue;

    /**
     * Returns true as soon as startActivity returns; any exception, such as no matching activity
     * or a null url, gives false.
     */
    public static boolean openUri(Context context, String packageName, String url) {
        try {
            Intent intent = new Intent();
            if (!TextUtils.isEmpty(packageName)) {
                // A blank name like "  " passes the isEmpty check but trims to "", so no package
                // restriction is set.
                String name = packageName.trim();
                if (!TextUtils.isEmpty(name)) {
                    intent.setPackage(name);
                }
            }

            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK is required when starting an activity from a non-Activity context such as
            // an Application.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Copies the lists at indices from startIndex up to but not including endIndex, skipping
     * indices past the end; for a list of size 3, start 1 and end 5 give items 1 and 2, and
     * endIndex not above startIndex gives an empty list.
     */
    public static <E> List<List<E>> sliceLists(List<List<E>> allImgList, int startIndex, int endIndex) {
        List<List<E>> results = new ArrayList();
        if (endIndex > startIndex) {
            for (int i = startIndex; i < endIndex; i++) {
                if (i < allImgList.size()) {
                    results.add(allImgList.get(i));
                }
            }
        }
        return results;
    }

    /**
     * strKey must be non-null and exactly 16 characters; its bytes serve as both AES key and IV.
     * The result is Base64 without line breaks, or null on bad input or any cipher failure.
     */
    public static String encryptAes(String strKey, String strIn) {
        // length() runs before the try, so a null key throws to the caller rather than returning
        // null.
        if (strKey.length() == 16 && strIn != null) {
            try {
                byte[] byteKey = strKey.getBytes();
                byte[] byteContent = strIn.getBytes();
                SecretKeySpec key = new SecretKeySpec(byteKey, "AES");
                // Because the IV comes from the key, decryptAes needs only the same 16-character
                // key to reverse this.
                IvParameterSpec iv = new IvParameterSpec(byteKey);
                Cipher cipher;
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                return new String(android.util.Base64.encode(cipher.doFinal(byteContent), android.util.Base64.NO_WRAP));
            } catch (Exception ex) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * getPackageInfo throws when the package is absent, which lands in the catch and gives false.
     */
    public static boolean isPackageInstalled(Context cxt, String packageName) {
        try {
            PackageManager pm = cxt.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Accepts both plain URIs and intent: strings through parseUri; true only if some activity
     * would handle the parsed intent, false for null context, empty input, unparseable strings or
     * no handler.
     */
    public static boolean canResolveUri(Context context, String uriString) {
        if (context == null || TextUtils.isEmpty(uriString)) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(uriString, 0);
            ComponentName resolveInfo = intent.resolveActivity(context.getPackageManager());
            if (resolveInfo != null) {
                return true;
            }
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * When the host disallows reading the Android ID, the value comes from AdCache, then the host
     * controller, then DeviceIdentity if the host gave nothing; when allowed or no controller
     * exists, DeviceIdentity.androidId is returned directly.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            if (isControllerReady() && !canUseAndroidId()) {
                androidId = AdCache.androidId;
                if (!TextUtils.isEmpty(androidId)) {
                    return androidId;
                }
                try {
                    LocationWrapper holder = getController();
                    // A null controller inside the holder throws here; the inner catch keeps the
                    // earlier empty value so the DeviceIdentity fallback below still runs.
                    androidId = holder == null ? null : holder.controller.getAndroidId();
                } catch (Throwable ignore) {
                }
                // An empty host answer is neither cached nor returned.
                if (TextUtils.isEmpty(androidId)) {
                    return DeviceIdentity.emptyIfNull(DeviceIdentity.androidId);
                }
                // Only the first non-null answer is cached; a cache already holding "" is non-null
                // and is not replaced here.
                if (AdCache.androidId == null && androidId != null) {
                    AdCache.androidId = androidId;
                }
                return androidId;
            }
        } catch (Throwable ignore) {
        }
        return DeviceIdentity.emptyIfNull(DeviceIdentity.androidId);
    }

    /**
     * Returns -1 when the package is not installed or the lookup fails.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                return packageInfo.versionCode;
            }
        } catch (Exception ex) {
        }
        return -1;
    }

    /**
     * Any null link in the ConfigSource.adManager chain throws and is caught, so null means no
     * manager, settings or holder; every canUse check and controller-backed getter depends on
     * this.
     */
    public static LocationWrapper getController() {
        try {
            return ConfigSource.adManager.getSettings().getLocation();
        } catch (Throwable ignore) {
        }
        return null;
    }

    public static String getPackageName(Context context) {
        String packageName = null;
        try {
            packageName = context.getPackageName();
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * Tries three sources in order: Application.getProcessName on API 28+, a reflective
     * ActivityThread call, then ViewUtils; the first non-empty answer wins.
     */
    public static String getProcessName(Context context) {
        String processName = null;
        try {
            // An exception in this first step returns the still-null name at once, without trying
            // the later sources.
            if (Build.VERSION.SDK_INT >= 28) {
                processName = Application.getProcessName();
            }
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        } catch (Exception e) {
            return processName;
        }
        // 通过反射读取 ActivityThread 的当前进程名
        try {
            // Passing false avoids running the class's static initializers; invoke(null) works
            // because currentProcessName is static.
            Method method = Class.forName("android.app.ActivityThread", false,
                    Application.class.getClassLoader()).getDeclaredMethod("currentProcessName");
            method.setAccessible(true);
            Object result = method.invoke(null);
            // A non-String result is treated the same as no name.
            processName = result instanceof String ? (String) result : null;
        } catch (Throwable e) {
            processName = null;
        }
        try {
            if (TextUtils.isEmpty(processName)) {
                processName = ViewUtils.getCurrentProcessName();
            }
        } catch (Exception e) {
        }
        return processName;
    }

    public static boolean isControllerReady() {
        return getController() != null;
    }

    /**
     * K1 and I1 both require L1, which in turn requires canUseSensorManager. A missing switch
     * counts as on; String.valueOf means both the string "1" and the integer 1 enable it, while
     * "0" or "true" disable it.
     */
    public static boolean isK1Allowed() {
        if (!isL1Allowed()) {
            return false;
        }
        Object value = ConfigSource.getExtra(AdConstants.SWITCH_K1);
        return value == null || String.valueOf(value).equals("1");
    }

    public static boolean isL1Allowed() {
        if (!canUseSensorManager()) {
            return false;
        }
        Object value = ConfigSource.getExtra(AdConstants.SWITCH_L1);
        return value == null || String.valueOf(value).equals("1");
    }

    public static boolean isI1Allowed() {
        if (!isL1Allowed()) {
            return false;
        }
        Object value = ConfigSource.getExtra(AdConstants.SWITCH_I1);
        return value == null || String.valueOf(value).equals("1");
    }

    /**
     * With no controller this answers true; with one, it defers to the host flag. If the holder's
     * controller is null the call throws and the catch also yields true. The other canUse checks
     * below follow the same rule.
     */
    public static boolean canUseSensorManager() {
        try {
            if (isControllerReady()) {
                LocationWrapper holder = getController();
                return holder == null || holder.controller.isCanUseSensorManager();
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    /**
     * Returns 1 when external storage is mounted and write permission is held, 0 when mounted
     * without it on API 19 and later, and -1 when unmounted or on older releases without the
     * permission.
     */
    public static byte getStorageState(Context context) {
        byte state = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            int checkPermission = context.checkCallingOrSelfPermission(permission);
            // checkCallingOrSelfPermission also passes when the calling process during an IPC
            // holds the permission.
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                //有读写权限
                state = 1;
            } else {
                //没有读写权限
                if (Build.VERSION.SDK_INT >= 19) {
                    // From API 19 the app's own external directories can be written without this
                    // permission, so the state is not reported as unusable.
                    state = 0;
                } else {
                    state = -1;
                }
            }
        } else {
            state = -1;
        }
        return state;
    }

    /**
     * Formats in the default time zone and locale, so timestamp 0 gives "1970-01-01" in UTC or
     * UTC+8 but "1969-12-31" in UTC-5; null only if formatting throws.
     */
    public static String formatDate(long timeStamp) {
        String time = null;
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            time = sdf.format(new Date(timeStamp));
        } catch (Exception ex) {

        }
        return time;
    }

    /**
     * Only the host-supplied path is handled here: when IP use is disallowed, AdCache then the
     * controller; otherwise the result is DeviceIdentity.emptyIfNull given no value, so this
     * method never reads the address itself.
     */
    public static String getIp(Context context) {
        String ipaddr = "";
        try {
            if (isControllerReady() && !canUseIp()) {
                ipaddr = AdCache.ip;
                if (!TextUtils.isEmpty(ipaddr)) {
                    return ipaddr;
                }
                // If getController returns null between the readiness check and this call, the
                // exception falls to the catch and the fallback below.
                CustomController controller = getController().controller;
                ipaddr = controller == null ? null : controller.getIp();
                if (AdCache.ip == null && ipaddr != null) {
                    AdCache.ip = ipaddr;
                }
                // A null host answer becomes "" for the caller but is not cached, so the next call
                // asks the host again.
                return ipaddr == null ? "" : ipaddr;
            }
        } catch (Throwable ignore) {
        }
        return DeviceIdentity.emptyIfNull((String) null);
    }

    /**
     * A false answer here switches getAndroidId to cached or host-supplied values.
     */
    public static boolean canUseAndroidId() {
        try {
            if (isControllerReady()) {
                LocationWrapper holder = getController();
                return holder == null || holder.controller.isCanUseAndroidId();
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    /**
     * A false answer here makes getIp use cached or host-supplied values.
     */
    public static boolean canUseIp() {
        try {
            if (isControllerReady()) {
                LocationWrapper holder = getController();
                return holder == null || holder.controller.isCanUseIp();
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    /**
     * A false answer here makes getMacAddress use cached or host-supplied values.
     */
    public static boolean canUseWifiState() {
        try {
            if (isControllerReady()) {
                LocationWrapper holder = getController();
                return holder == null || holder.controller.isCanUseWifiState();
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    /**
     * Gates both phases of getLocation; it is called again in the second phase, so a change
     * between calls is picked up.
     */
    public static boolean canUseLocation() {
        try {
            if (isControllerReady()) {
                LocationWrapper holder = getController();
                return holder == null || holder.controller.isCanUseLocation();
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    public static boolean canUseOaid() {
        try {
            if (isControllerReady()) {
                LocationWrapper holder = getController();
                return holder == null || holder.controller.isCanUseOaid();
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    /**
     * Cached or host OAID first; DeviceIdentity.getOid is used when that is null or empty.
     */
    public static String getOaidWithFallback(Context context) {
        String oaid = getOaid();
        if (TextUtils.isEmpty(oaid)) {
            oaid = DeviceIdentity.getOid(context);
        }
        return oaid;
    }

    /**
     * A false answer here is the only case where getInstalledPackages returns a host list.
     */
    public static boolean canReadInstalledPackages() {
        try {
            if (isControllerReady()) {
                LocationWrapper holder = getController();
                return holder == null || holder.controller.isCanReadInstalledPackages();
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    /**
     * Returns the host's list only when reading packages is disallowed; null when reading is
     * allowed, when no controller exists, or when the host controller is null, and the caller must
     * then read them itself.
     */
    public static List<String> getInstalledPackages() {
        try {
            // 不允许自行读取时，使用宿主提供的列表
            if (!canReadInstalledPackages()) {
                // A null holder throws here and the catch turns it into a null result.
                CustomController controller = getController().controller;
                if (controller != null) {
                    return controller.getInstalledPackages();
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Not gated by canUseOaid: whenever a controller exists, the cache is checked, then the host.
     * Returns null without a controller or when the host gives null or empty.
     */
    public static String getOaid() {
        try {
            if (isControllerReady()) {
                String oaid = AdCache.oaid;
                if (!TextUtils.isEmpty(oaid)) {
                    return oaid;
                }
                LocationWrapper holder = getController();
                oaid = holder == null ? null : holder.controller.getOaid();
                // An empty host answer is cached as "", but the isEmpty check above treats it as
                // missing, so the host is asked again on each call.
                if (AdCache.oaid == null) {
                    if (oaid != null) {
                        AdCache.oaid = oaid;
                    }
                }
                if (!TextUtils.isEmpty(oaid)) {
                    return oaid;
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * Two phases. With a controller and location disallowed, it serves cached or host coordinates;
     * otherwise, or if that phase throws, it reads each coordinate separately without caching,
     * giving {0, 0} whenever location is allowed.
     */
    public static double[] getLocation() {
        try {
            if (isControllerReady() && !canUseLocation()) {
                double[] cached = new double[]{AdCache.latitude, AdCache.longitude};
                double latitude = cached[0];
                double longitude = cached[1];
                // Only positive values count as a valid fix, so a point with either coordinate at
                // or below zero, such as (30, -5), is neither served from nor written to the
                // cache.
                if (latitude > 0 && longitude > 0) {
                    return cached;
                }
                // A null holder throws here and control moves to the second phase.
                LocationHolder locationInfo = getController().getLocationInfo();
                if (locationInfo != null) {
                    latitude = locationInfo.location == null ? 0.0D : locationInfo.location.getLatitude();
                    longitude = locationInfo.location == null ? 0.0D : locationInfo.location.getLongitude();
                    // The cache is filled only while both cached values are non-positive and both
                    // new values are positive.
                    if (AdCache.latitude <= 0 && AdCache.longitude <= 0 && latitude > 0 && longitude > 0) {
                        AdCache.latitude = latitude;
                        AdCache.longitude = longitude;
                    }
                }
                // When locationInfo is null this returns the cached values that failed the check,
                // for example {0, 0} or {30, -5}.
                return new double[]{latitude, longitude};
            }
        } catch (Throwable ignore) {
        }

        // Reached when no controller exists, location is allowed, or the first phase threw; each
        // coordinate has its own lookup, so a failure reading one leaves the other intact.
        double latitude = 0.0D;
        if (!canUseLocation()) {
            try {
                LocationWrapper holder = ConfigSource.adManager.getSettings().getLocation();
                if (holder != null) {
                    LocationHolder locationInfo = holder.getLocationInfo();
                    if (locationInfo != null && locationInfo.location != null) {
                        latitude = locationInfo.location.getLatitude();
                    }
                }
            } catch (Throwable ignore) {
                latitude = 0.0D;
            }
        }

        double longitude = 0.0D;
        if (!canUseLocation()) {
            try {
                LocationWrapper holder = ConfigSource.adManager.getSettings().getLocation();
                if (holder != null) {
                    LocationHolder locationInfo = holder.getLocationInfo();
                    if (locationInfo != null && locationInfo.location != null) {
                        longitude = locationInfo.location.getLongitude();
                    }
                }
            } catch (Throwable ignore) {
            }
        }

        return new double[]{latitude, longitude};
    }

    /**
     * Reverses encryptAes with the same 16-character key: Base64 decode, AES/CBC with the key as
     * IV, PKCS5 unpadding, then bytes to a String in the default charset. Wrong key length, bad
     * Base64 or bad padding give null; a null key throws before the try.
     */
    public static String decryptAes(String strKey, String strIn) {
        if (strKey.length() == 16 && strIn != null) {
            try {
                byte[] byteKey = strKey.getBytes();
                byte[] byteContent = android.util.Base64.decode(strIn.getBytes(), android.util.Base64.NO_WRAP);
                SecretKeySpec key = new SecretKeySpec(byteKey, "AES");
                IvParameterSpec iv = new IvParameterSpec(byteKey);
                Cipher cipher;
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key, iv);
                // 3.解密
                return new String(cipher.doFinal(byteContent));
            } catch (Exception ex) {
            }
        }
        return null;
    }

    /**
     * Same default-true rule as canUseSensorManager, applied to the storage permission flag.
     */
    public static boolean canUseStoragePermission() {
        try {
            if (isControllerReady()) {
                LocationWrapper holder = getController();
                return holder == null || holder.controller.isCanUseStoragePermission();
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    /**
     * Same default-true rule, applied to the network-state flag.
     */
    public static boolean canUseNetworkState() {
        try {
            if (isControllerReady()) {
                LocationWrapper holder = getController();
                return holder == null || holder.controller.isCanUseNetworkState();
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    /**
     * A false answer here makes getImei use cached or host-supplied values.
     */
    public static boolean canUsePhoneState() {
        try {
            if (isControllerReady()) {
                LocationWrapper holder = getController();
                return holder == null || holder.controller.isCanUsePhoneState();
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    /**
     * Same default-true rule, applied to the record-audio flag.
     */
    public static boolean canUsePermissionRecordAudio() {
        try {
            if (isControllerReady()) {
                LocationWrapper holder = getController();
                return holder == null || holder.controller.isCanUsePermissionRecordAudio();
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    /**
     * Same flow as getIp, gated by canUseWifiState: cache, then host, with null turned into "" but
     * not cached.
     */
    public static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            if (isControllerReady() && !canUseWifiState()) {
                macAddress = AdCache.macAddress;
                if (!TextUtils.isEmpty(macAddress)) {
                    return macAddress;
                }

                CustomController controller = getController().controller;
                macAddress = controller == null ? null : controller.getMacAddress();

                if (AdCache.macAddress == null && macAddress != null) {
                    AdCache.macAddress = macAddress;
                }
                return macAddress == null ? "" : macAddress;
            }
        } catch (Throwable ignore) {
        }
        return DeviceIdentity.emptyIfNull((String) null);
    }

    /**
     * Same flow as getIp, gated by canUsePhoneState: cache, then host, with null turned into ""
     * but not cached.
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            if (isControllerReady() && !canUsePhoneState()) {
                imei = AdCache.imei;
                if (!TextUtils.isEmpty(imei)) {
                    return imei;
                }
                CustomController controller = getController().controller;
                imei = controller == null ? null : controller.getImei();
                if (AdCache.imei == null && imei != null) {
                    AdCache.imei = imei;
                }
                return imei == null ? "" : imei;
            }
        } catch (Throwable ignore) {
        }
        return DeviceIdentity.emptyIfNull((String) null);
    }

    /**
     * Nulls and items of other types are skipped; no exception is caught, so a failing release
     * stops the loop for the remaining items.
     */
    public static <T> void releaseAll(List<T> list) {
        if (list != null && list.size() > 0) {
            for (T item : list) {
                if (item != null) {
                    // Native items are cancelled before release and destroy; continue keeps an
                    // item matching both types from being handled twice.
                    if (item instanceof NativeAdItem) {
                        NativeAdItem nativeAd = (NativeAdItem) item;
                        nativeAd.cancel();
                        nativeAd.release();
                        nativeAd.destroy();
                        continue;
                    }
                    if (item instanceof ExpressAdItem) {
                        ExpressAdItem expressAd = (ExpressAdItem) item;
                        double value = expressAd.getAdData().score;
                        expressAd.release();
                        expressAd.destroy();
                    }
                }
            }
        }
    }

    /**
     * instanceof already rejects null; any non-ProgressTracker gives 0.
     */
    public static int getIntValue(Object adObject) {
        if (adObject != null && adObject instanceof ProgressTracker) {
            return ((ProgressTracker) adObject).getProgress2();
        }
        return 0;
    }

    /**
     * A positive maxCount replaces clientMode as the switch input, so clientMode 2 with maxCount 0
     * gives 2, while maxCount 14 gives 6. Inputs 14 and 19 share code 6, and any value not listed,
     * including 0 or a null param, gives 0.
     */
    public static int toAdTypeCode(AdInfo param) {
        int adType = 0;
        int clientMode = param != null ? param.clientMode : 0;
        if (param != null && param.maxCount > 0) {
            clientMode = param.maxCount;
        }
        switch (clientMode) {
            case 1: {
                adType = 1;
                break;
            }
            case 2: {
                adType = 2;
                break;
            }
            case 3: {
                adType = 3;
                break;
            }
            case 8: {
                adType = 5;
                break;
            }
            case 10: {
                adType = 4;
                break;
            }
            case 12: {
                adType = 11;
                break;
            }
            case 13: {
                adType = 10;
                break;
            }
            case 14:
            case 19: {
                adType = 6;
                break;
            }
            case 15: {
                adType = 7;
                break;
            }
            case 17: {
                adType = 8;
                break;
            }
            case 18: {
                adType = 9;
                break;
            }
        }
        return adType;
    }

    /**
     * The extra's progress value picks the entry in session.getCount, and that entry is tested
     * against the flag bits: if it returns 5 (binary 101), flag 4 gives true and flag 2 gives
     * false. A non-ProgressTracker extra uses index 0.
     */
    public static boolean isFlagSet(BitmaskSource session, Object extra, int flag) {
        return session != null && (session.getCount(getIntValue(extra)) & flag) != 0;
    }

    public static AdInfo asAdInfo(Object value) {
        AdInfo adInfo = null;
        if (value != null && value instanceof AdInfoProvider) {
            adInfo = ((AdInfoProvider) value).getAdInfo();
        }
        return adInfo;
    }

    /**
     * Clamps channel into 1 to 3: channel 5 gives 3, 2 gives 2, and 0 or a negative value gives 1,
     * as does a null adInfo.
     */
    public static int getCountLimit(AdInfo adInfo) {
        int value = 1;
        if (adInfo != null) {
            int val = adInfo.channel;
            if (val > 3) {
                val = 3;
            }
            return val > 0 ? val : value;
        } else {
            return 1;
        }
    }

    /**
     * First stores KEY_CONSENT as 0 in param.extraMap, creating the map if needed, then removes
     * that key from the map returned by getExtraMap(3000) and reports whether it was present
     * there. Any exception, such as a null map from getExtraMap, gives false.
     */
    public static boolean removeSkipFlag(AdInfo param) {
        boolean success = false;
        if (param != null) {
            try {
                // key and value are fixed here, so the null checks below only guard a null
                // constant.
                String key = AdConstants.KEY_CONSENT;
                Object value = 0;
                if (key != null && value != null) {
                    if (param.extraMap == null) {
                        // The second null check inside the lock stops two callers that both saw
                        // null from each installing a new map.
                        synchronized (AdInfo.class) {
                            if (param.extraMap == null) {
                                param.extraMap = new HashMap<>();
                            }
                        }
                    }
                    if (param.extraMap != null) {
                        param.extraMap.put(key, value);
                    }
                }
                // This map is read separately from extraMap written above; while consent 0 stays
                // in extraMap, isAdAllowed returns true at its first check.
                Map<String, Object> extraMap = param.getExtraMap(3000);
                if (extraMap.containsKey(key)) {
                    extraMap.remove(key);
                    success = true;
                }
            } catch (Exception ex) {
            }
        }
        return success;
    }

    /**
     * True when extraMap holds consent 0. False only when getExtraMap(3000) holds consent 1 and
     * AdSdkState.initDone is still false. Every other case, including a missing key, a null param
     * or a non-Integer value that fails the cast, gives true.
     */
    public static boolean isAdAllowed(AdInfo param) {
        try {
            if (param != null && param.extraMap != null && param.extraMap.containsKey(AdConstants.KEY_CONSENT) && ((Integer) param.extraMap.get(AdConstants.KEY_CONSENT)) == 0) {
                return true;
            }
        } catch (Throwable ignore) {
        }
        try {
            if (param != null) {
                Map<String, Object> extraMap = param.getExtraMap(3000);
                // A value stored as a non-Integer throws on the cast, and the catch falls through
                // to true.
                if (extraMap.containsKey(AdConstants.KEY_CONSENT) && ((Integer) extraMap.get(AdConstants.KEY_CONSENT)) == 1 && !AdSdkState.initDone) {
                    return false;
                }
            }
        } catch (Throwable ignore) {
        }
        return true;
    }

    /**
     * Copies the press point, view size and any touch track JSON into the ad's extras under group
     * 3000. A view that is not a BaseAdView4 throws and writes nothing.
     */
    public static void fillAdParams(AdMarker2 adView, AdInfo nativeAdInfo) {
        AdInfo adInfo = nativeAdInfo;
        if (adInfo != null && adView != null) {
            try {
                BaseAdView4 view = (BaseAdView4) adView;
                // A press counts only when both downX and downY are non-zero, so a press at (0,
                // 50) is treated as no press and nothing is written.
                PointF[] points = view.downX != 0 && view.downY != 0 ? new PointF[]{new PointF(view.downX, view.downY), new PointF(view.upX, view.upY)} : null;
                if (points != null && points.length > 0) {
                    adInfo.putExtra(3000, ParamKeyX.X_COORD, points[0].x);
                    adInfo.putExtra(3000, ParamKeyX.Y_COORD, points[0].y);
                    adInfo.putExtra(3000, ParamKeyY.WIDTH, ((BaseAdView4) adView).width);
                    adInfo.putExtra(3000, ParamKeyY.HEIGHT, ((BaseAdView4) adView).height);
                    // Only TouchTrackAdView views supply the track JSON, and an empty one is not
                    // stored.
                    if (adView != null && adView instanceof TouchTrackAdView) {
                        String touchTrackJson = ((TouchTrackAdView) adView).getTouchTrackJson();
                        if (!TextUtils.isEmpty(touchTrackJson)) {
                            adInfo.putExtra(3000, AdConstants.KEY_TOUCH_TRACK, touchTrackJson);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * 如果 top 的 parent 不是 TouchInterceptLayout，就用新的 TouchInterceptLayout 包裹 top（保持原有 layout params）。
     * 返回该 TouchInterceptLayout；无法处理时返回 top。
     */
    public static ViewGroup wrapWithDispatchLayout(AdLoadParams param, ViewGroup top) {
        // A FrameLayout top, a null argument or a top without a parent comes back unchanged.
        if (param == null || top == null || top instanceof FrameLayout) {
            return top;
        }
        // The cast is outside the try, so a param that is not a TouchHierarchyListener throws to
        // the caller.
        TouchHierarchyListener dListener = (TouchHierarchyListener) param;
        TouchInterceptLayout dispatchLayout;
        try {
            // A parent that is not a ViewGroup throws inside the try and the original top is
            // returned.
            ViewGroup roots = (ViewGroup) top.getParent();
            if (roots == null) {
                return top;
            }
            // Reusing an existing wrapper keeps repeated calls from nesting layouts; the listener
            // is still set again below, replacing any earlier one.
            if (roots instanceof TouchInterceptLayout) {
                dispatchLayout = (TouchInterceptLayout) roots;
            } else {
                int childCount = roots.getChildCount();
                // Starts at childCount, so the wrapper would be appended if top were not found.
                int position = childCount;
                // 找到 top 在 parent 中的 index
                for (int i = 0; i < childCount; i++) {
                    if (roots.getChildAt(i) == top) {
                        position = i;
                        break;
                    }
                }
                ViewGroup.LayoutParams originParams = top.getLayoutParams();
                // Must come before addView below, since a view with a parent cannot be added to
                // another parent.
                roots.removeView(top);
                dispatchLayout = new TouchInterceptLayout(top.getContext());
                // 把 top 加入 dispatchLayout，使用 MATCH_PARENT 以填充容器
                ViewGroup.LayoutParams childParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dispatchLayout.addView(top, childParams);
                // 将新 TouchInterceptLayout 插入到原先 top 的位置，保留原 layout params
                roots.addView(dispatchLayout, position, originParams);
            }

            // 设置 listener
            dispatchLayout.setDispatchListener(dListener);
        } catch (Exception e) {
            return top;
        }

        // 查找容器子 view 并重置
        try {
            // Resets the first child that is the container class or an AdContainerView and stops
            // there; later matches in a reused wrapper are left alone.
            if (dispatchLayout.getChildCount() > 0) {
                for (int ii = 0; ii < dispatchLayout.getChildCount(); ii++) {
                    View v = dispatchLayout.getChildAt(ii);
                    // 支持通过类名或者 instanceof 来识别
                    String clsName = v.getClass().getName();
                    // The class-name test also catches the container when the class is not an
                    // AdContainerView subtype.
                    if (ClassNames.CONTAINER_CLASS_NAME.equals(clsName)
                            || AdContainerView.class.isAssignableFrom(v.getClass())) {
                        ViewUtils.resetView(v);
                        return dispatchLayout;
                    }
                }
            }
        } catch (Exception ignore) {
            // 忽略子 view 处理时的异常，保持主流程
        }
        return dispatchLayout;
    }

    /**
     * Maps a type name to its code; null, empty or unknown names give -1.
     */
    public static int parseAdType(String adTypeName) {
        if (!TextUtils.isEmpty(adTypeName)) {
            switch (adTypeName) {
                case "NOTICE":
                    return 12;
                case "FULL_SCREEN_VIDEO":
                    return 8;
                case "INTERSTITIAL":
                    return 2;
                case "FEED":
                    return 6;
                case "VIDEO":
                    return 4;
                case "OPEN_SCREEN":
                    return 5;
                case "DRAW_VIDEO":
                    return 7;
                case "VIDEO_CONTENT":
                    return 10;
                case "BANNER":
                    return 1;
                default:
                    break;
            }
        }
        return -1;
    }

    /**
     * Reverse of parseAdType, except codes 3 and 6 both give "FEED" and parseAdType("FEED") gives
     * 6, so 3 does not survive a round trip. Unknown codes give the literal string "null", not a
     * null reference.
     */
    public static String adTypeName(int adType) {
        String name = "null";
        switch (adType) {
            case 1: {
                name = "BANNER";
                break;
            }
            case 2: {
                name = "INTERSTITIAL";
                break;
            }
            case 3:
            case 6: {
                name = "FEED";
                break;
            }
            case 4: {
                name = "VIDEO";
                break;
            }
            case 5: {
                name = "OPEN_SCREEN";
                break;
            }
            case 7: {
                name = "DRAW_VIDEO";
                break;
            }
            case 8: {
                name = "FULL_SCREEN_VIDEO";
                break;
            }
            case 10: {
                name = "VIDEO_CONTENT";
                break;
            }
            case 12: {
                name = "NOTICE";
                break;
            }
        }
        return name;
    }

    /**
     * Only the listed values become 4; every other value is returned as given.
     */
    public static int normalizeAdType(int type) {
        // 这些类型统一归为 4
        switch (type) {
            case 16777219:
            case 33554434:
            case 50331653:
            case 167772161:
            case 251658246:
            case 251658249:
            case 251658346:
            case 201326593: {
                type = 4;
                break;
            }
            default:
                break;
        }
        return type;
    }

    /**
     * Returns an empty map when context is null, when no adapter or token is found, or when
     * anything throws, since the map entry is written last. Otherwise it holds one KEY_EXT_INFO
     * entry whose JSON depends on clientMode.
     */
    public static Map<String, Object> buildReportMap(Context context, AdInfo param) {
        Map<String, Object> reportMap = new HashMap<>();
        if (context == null) {
            return reportMap;
        }
        try {
            int type = param.clientMode;
            AdFactoryRegistry registry = AdFactoryRegistry.AdManagerBuilder.instance;
            JSONObject ext;
            try {
                AdFactory3 manager = registry.getAdapterFor(param);
                ext = manager == null ? null : manager.getAdnToken(context, param);
            } catch (Throwable e) {
                ext = null;
            }
            // A null param already threw above at param.clientMode and was caught, so reaching
            // here means both param and token exist.
            if (ext == null) return reportMap;
            JSONObject jsonObject = new JSONObject();
            JSONObject data = new JSONObject();
            // Mode 1 gets an empty data object, mode 2 gets one filled item, and any other mode
            // still reports an empty JSON object.
            switch (type) {
                case 1: {
                    jsonObject.put(AdConstants.KEY_BANNER_DATA, data);
                    break;
                }
                case 2: {
                    jsonObject.put(AdConstants.KEY_INTERSTITIAL_DATA, data);
                    JSONArray arr = new JSONArray();
                    data.put(AdConstants.KEY_ITEMS, arr);
                    JSONObject item = new JSONObject();

                    // The token id is looked up in ext under a key from EncryptedStrings.
                    item.put(AdConstants.KEY_TOKEN_ID, ext.optString(EncryptedStrings.encryptedConstantD));
                    item.put(AdConstants.KEY_EXTRA_CODE, param.extraCode);

                    // Each field below comes from the first element of ext's items array only; a
                    // missing array or field gives "".
                    JSONArray jsonArray = ext.optJSONArray(AdConstants.KEY_ITEMS);
                    item.put(AdConstants.KEY_PRIMARY, optFirstString(jsonArray, AdConstants.KEY_PRIMARY_FIELD));
                    item.put(AdConstants.KEY_SUB_TITLE, optFirstString(jsonArray, AdConstants.KEY_SUB_TITLE));
                    item.put(AdConstants.KEY_CODE, optFirstString(jsonArray, AdConstants.KEY_CODE));
                    item.put(AdConstants.KEY_UNIFIED_ID, optFirstString(jsonArray, AdConstants.KEY_SOURCE));
                    arr.put(item);
                    break;
                }
            }
            reportMap.put(AdConstants.KEY_EXT_INFO, jsonObject);
        } catch (Throwable ignored) {
        }
        return reportMap;
    }

    /**
     * Reads only element 0; returns "" when the array is null or empty, the element is not an
     * object, or the key is missing, since optString gives "" for absent keys.
     */
    public static String optFirstString(JSONArray jsonArray, String key) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject itemJson = jsonArray.optJSONObject(0);
                if (itemJson != null) {
                    return itemJson.optString(key);
                }
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    /** After a sort, gives the ProgressTracker entries their new places in the list, counting from 0. */
    public static <T> void releaseAds(List<T> list) {
        if (list == null) {
            return;
        }
        // Other items do not use up an index: for [tracker A, other B, tracker C], A gets 0 and C
        // gets 1.
        int index = 0;
        for (T item : list) {
            if (item instanceof ProgressTracker) {
                ((ProgressTracker) item).setProgress(index++);
            }
        }
    }
}
