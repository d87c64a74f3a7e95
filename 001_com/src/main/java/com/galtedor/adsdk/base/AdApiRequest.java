/*
 * Holds the server endpoint URLs in one shared instance and builds the JSON bodies sent to them.
 * Each request builder combines the same shared pieces into one JSONObject and returns its text:
 * the position size table, app info, device info, an encrypted identifier blob, network and
 * location. switchEnvironment rewrites the host part of the stored URLs between the production and
 * sandbox hosts. Several of those URLs are static, so the switch changes them for every caller.
 * Boot id and update mark are read once and cached in static fields. Builders swallow their
 * exceptions, so a failure part way yields a JSON object holding only the keys put before it.
 */
package com.galtedor.adsdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.CryptoUtil;
import com.galtedor.adsdk.comm.IdInfoProvider;
import com.galtedor.adsdk.comm.PackageUtils;
import com.galtedor.adsdk.comm.SdkAlpProvider;
import com.galtedor.adsdk.comm.SdkVersionUtil;
import com.galtedor.adsdk.ext.permission.AdUtil2;
import com.galtedor.adsdk.deviceid.OaidSourceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class AdApiRequest {

    // The servers are read from settings so that a run can point them elsewhere (tests: this machine).
    private static final String HOST = System.getProperty("galtedor.server.host", "https://ssp.adserver.example");
    /**
     * Crash uploads have their own host property, and switchEnvironment never rewrites
     * crashUploadUrl, so crash reports stay on this host in both modes.
     */
    private static final String CRASH_HOST = System.getProperty("galtedor.crash.host", "https://crash.adserver.example");
    /**
     * Created eagerly when the class loads and returned by getInstance. The constructor is also
     * public, so other instances can exist; they share the static URL fields but have their own
     * instance URLs.
     */
    private static AdApiRequest instance = new AdApiRequest();
    /**
     * Starts as productionHost; isProduction compares this field with productionHost to tell the
     * current mode.
     */
    private String baseUrl;
    private String apiV3Url;
    private String apiUrl;
    private String internalReportUrl;
    private String debugExpUrl;
    private String reportUrl;
    /**
     * Static and shared by every instance, so a switchEnvironment call on any instance rewrites it
     * for all of them.
     */
    public static String sensorBatteryUrl = HOST + "/deal/sensorbattery";
    public static String crashUploadUrl = CRASH_HOST + "/upload/crash";
    public static String debugUrl = HOST + "/sdk/debug";
    public static String antiCheatUrl = HOST + "/sdk/anticheatv4";
    /**
     * Private static, yet switchEnvironment rewrites it through this, so the change is shared too;
     * read it through getAppInfoUrl.
     */
    private static String appInfoUrl = HOST + "/sdk/appinfo";
    /**
     * Target host for switchEnvironment(1), taken from a system property with a default like the
     * other hosts.
     */
    private final String sandboxHost = System.getProperty("galtedor.sandbox.host", "https://sandbox.adserver.example");
    private final String productionHost = HOST;
    public static final String logTag = GaltedorSDK.TAG + "AdApi";
    private static String bootIdCache;
    /**
     * Starts as "" and getUpdateMark tests isEmpty, so a read that found nothing is retried, by
     * running stat again, on the next call; bootIdCache starts null and behaves the same way.
     */
    private static String updateMarkCache = "";

    /**
     * Every instance URL is built from baseUrl, so a new object always starts on the production
     * host whatever mode other instances are in.
     */
    public AdApiRequest() {
        this.baseUrl = productionHost;
        this.apiV3Url = baseUrl + "/sdk/v3.4";
        this.apiUrl = baseUrl + "/sdk/getapiv3.3";
        this.internalReportUrl = baseUrl + "/sdk/internalsdkreport";
        this.debugExpUrl = baseUrl + "/sdk/debugexp";
        //上报
        this.reportUrl = baseUrl + "/report/reqv3.3";
    }

    public static AdApiRequest getInstance() {
        return instance;
    }

    /**
     * True only when baseUrl equals productionHost exactly; the catch is reached only if baseUrl
     * is null.
     */
    public boolean isProduction() {
        try {
            if (this.baseUrl.equals(productionHost)) {
                return true;
            }
            return false;
        } catch (Exception e) {
        }
        return false;
    }

    public void switchEnvironment(int environment) {
        try {
            if (environment == 1) {
                AdLog.log(AdApiRequest.logTag, "replace url open");
                this.baseUrl = this.baseUrl.replace(productionHost, sandboxHost);
                this.apiV3Url = this.apiV3Url.replace(productionHost, sandboxHost);
                this.apiUrl = this.apiUrl.replace(productionHost, sandboxHost);
                this.reportUrl = this.reportUrl.replace(productionHost, sandboxHost);
                this.appInfoUrl = this.appInfoUrl.replace(productionHost, sandboxHost);
                this.sensorBatteryUrl = this.sensorBatteryUrl.replace(productionHost, sandboxHost);
                this.debugUrl = this.debugUrl.replace(productionHost, sandboxHost);
                this.antiCheatUrl = this.antiCheatUrl.replace(productionHost, sandboxHost);
                this.internalReportUrl = this.internalReportUrl.replace(productionHost, sandboxHost);
                this.debugExpUrl = this.debugExpUrl.replace(productionHost, sandboxHost);
            } else {
                AdLog.log(AdApiRequest.logTag, "replace url close");
                this.baseUrl = this.baseUrl.replace(sandboxHost, productionHost);
                this.apiV3Url = this.apiV3Url.replace(sandboxHost, productionHost);
                this.apiUrl = this.apiUrl.replace(sandboxHost, productionHost);
                this.reportUrl = this.reportUrl.replace(sandboxHost, productionHost);
                this.appInfoUrl = this.appInfoUrl.replace(sandboxHost, productionHost);
                this.sensorBatteryUrl = this.sensorBatteryUrl.replace(sandboxHost, productionHost);
                this.debugUrl = this.debugUrl.replace(sandboxHost, productionHost);
                this.antiCheatUrl = this.antiCheatUrl.replace(sandboxHost, productionHost);
                this.internalReportUrl = this.internalReportUrl.replace(sandboxHost, productionHost);
                this.debugExpUrl = this.debugExpUrl.replace(sandboxHost, productionHost);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The context argument is not used; the current baseUrl is returned as it stands after any
     * switchEnvironment call.
     */
    public String getBaseUrl(Context context) {
        return this.baseUrl;
    }

    /**
     * Passes an empty query, so buildPosJson leaves the "query" key out of the pos object.
     */
    public String buildAdRequest(Context context, String appId, String posId, String platformAppId, String platformPosId, int posType, int adCount) {
        return buildAdRequestWithQuery(context, appId, posId, platformAppId, platformPosId, posType, adCount, "");
    }

    /**
     * Fields are put in order, and an exception stops the filling, so the returned text holds only
     * the keys put before the failure. If getDidInfo returns null, org.json's put removes the
     * "did" key instead of storing null. sdkalp is sent only when non-empty, encrypted with the
     * same key as the identifier blob.
     */
    public String buildAdRequestWithQuery(Context context, String appId, String posId, String platformAppId, String platformPosId, int posType, int adCount, String query) {
        JSONObject adJo = new JSONObject();
        try {
            adJo.put("api_version", getApiVersion());
            adJo.put("sdk_version", GaltedorSDK.getVersion());
            adJo.put("pos", buildPosJson(posId, posType, adCount, query));
            adJo.put("media", buildAppJson(context, appId));
            adJo.put("device", getDeviceJsonWithMarks(context));
            adJo.put("did", getDidInfo(context));
            adJo.put("network", getNetworkJson(context));
            adJo.put("platform_app_id", platformAppId);
            adJo.put("platform_pos_id", platformPosId);
            adJo.put("lbs", getLbsInfo(context));
            String sdkAlp = SdkAlpProvider.getInstance().getSdkAlp();
            if (!TextUtils.isEmpty(sdkAlp)) {
                adJo.put("sdkalp", CryptoUtil.encrypt(sdkAlp, "YOUR_16_BYTE_KEY"));
            }
        } catch (Exception e) {

        }
        return adJo.toString();
    }

    /**
     * Uses the same base blocks as an ad request but no sdkalp. The request id, platform ids,
     * result code and response count go into a nested "extsdk" object with short keys (reqid,
     * p_app_id, p_pos_id, code, resp_num) instead of top-level platform keys.
     */
    public String buildReportRequest(Context context, String reqId, String appId, String posId, int posType, int adCount, String platformAppId, String platformPosId, int num, int state) {
        JSONObject adJo = new JSONObject();
        try {
            adJo.put("api_version", getApiVersion());
            adJo.put("sdk_version", GaltedorSDK.getVersion());
            adJo.put("pos", buildPosJson(posId, posType, adCount, ""));
            adJo.put("media", buildAppJson(context, appId));
            adJo.put("device", getDeviceJsonWithMarks(context));
            adJo.put("did", getDidInfo(context));
            adJo.put("network", getNetworkJson(context));
            adJo.put("lbs", getLbsInfo(context));
            JSONObject extSdkJo = new JSONObject();
            extSdkJo.put("reqid", reqId);
            extSdkJo.put("p_app_id", platformAppId);
            extSdkJo.put("p_pos_id", platformPosId);
            extSdkJo.put("code", state);
            extSdkJo.put("resp_num", num);
            adJo.put("extsdk", extSdkJo);
        } catch (Exception e) {

        }
        return adJo.toString();
    }

    /**
     * These getters return the current field value. A caller that keeps the string from before a
     * switchEnvironment call keeps the old host.
     */
    public String getAntiCheatUrl() {
        return antiCheatUrl;
    }

    public String getInternalReportUrl() {
        return internalReportUrl;
    }

    public String getDebugExpUrl() {
        return debugExpUrl;
    }

    public String getDebugUrl() {
        return debugUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public String getApiV3Url() {
        return apiV3Url;
    }

    /**
     * Builds the full identifier object and returns it encrypted as a string. If filling fails
     * part way, the partial object is still encrypted. If encryption throws, null is returned,
     * which the request builders then drop from their JSON.
     */
    public static String getDidInfo(Context context) {
        JSONObject didJo = new JSONObject();
        try {
            didJo.put("imei", IdInfoProvider.getInstance(context).getImei());
            didJo.put("android_id", IdInfoProvider.getInstance(context).getAndroidId());
            didJo.put("oaid", IdInfoProvider.getInstance(context).getOaid());
            didJo.put("ali_aaid", IdInfoProvider.getInstance(context).getAliAaid());
            didJo.put("device_start_sec", PackageUtils.getDeviceStartSec());
            didJo.put("harmony_os", PackageUtils.isHarmonyOs());
            didJo.put("harmony_os_version", PackageUtils.getHarmonyOsVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return CryptoUtil.encrypt(didJo.toString(), "YOUR_16_BYTE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same identifiers as getDidInfo but without device_start_sec. The ciphertext is URL-encoded
     * as UTF-8 so it fits in a query string. On failure it returns "" rather than null.
     */
    public static String getEncodedDidInfo(Context context) {
        JSONObject didJo = new JSONObject();
        try {
            didJo.put("imei", IdInfoProvider.getInstance(context).getImei());
            didJo.put("android_id", IdInfoProvider.getInstance(context).getAndroidId());
            didJo.put("oaid", IdInfoProvider.getInstance(context).getOaid());
            didJo.put("ali_aaid", IdInfoProvider.getInstance(context).getAliAaid());
            didJo.put("harmony_os", PackageUtils.isHarmonyOs());
            didJo.put("harmony_os_version", PackageUtils.getHarmonyOsVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return URLEncoder.encode(CryptoUtil.encrypt(didJo.toString(), "YOUR_16_BYTE_KEY"), "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Smaller identifier set, without imei and android_id; buildMediaRequest sends this one.
     * Returns null if encryption throws.
     */
    public static String getEncryptedDidInfo(Context context) {
        JSONObject didJo = new JSONObject();
        try {
            didJo.put("oaid", IdInfoProvider.getInstance(context).getOaid());
            didJo.put("ali_aaid", IdInfoProvider.getInstance(context).getAliAaid());
            didJo.put("device_start_sec", PackageUtils.getDeviceStartSec());
            didJo.put("harmony_os", PackageUtils.isHarmonyOs());
            didJo.put("harmony_os_version", PackageUtils.getHarmonyOsVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return CryptoUtil.encrypt(didJo.toString(), "YOUR_16_BYTE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unlike buildAdRequest, it sends no api_version or platform ids, and it adds the encoded
     * ext_versions string.
     */
    public String buildPosRequest(Context context, String appId, String posId, int posType, int adCount) {
        JSONObject posRequestJson = new JSONObject();
        try {
            posRequestJson.put("sdk_version", GaltedorSDK.getVersion());
            posRequestJson.put("pos", buildPosJson(posId, posType, adCount, ""));
            posRequestJson.put("media", buildAppJson(context, appId));
            posRequestJson.put("device", getDeviceJsonWithMarks(context));
            posRequestJson.put("did", getDidInfo(context));
            posRequestJson.put("network", getNetworkJson(context));
            posRequestJson.put("lbs", getLbsInfo(context));
            posRequestJson.put("ext_versions", getExtVersions());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return posRequestJson.toString();
    }

    /**
     * Sends no pos block. It uses getDeviceJson, so boot_mark and update_mark are never included,
     * and the smaller encrypted identifier set.
     */
    public String buildMediaRequest(Context context, String appId) {
        JSONObject mediaJo = new JSONObject();
        try {
            mediaJo.put("sdk_version", GaltedorSDK.getVersion());
            mediaJo.put("media", buildAppJson(context, appId));
            mediaJo.put("device", getDeviceJson(context));
            mediaJo.put("did", getEncryptedDidInfo(context));
            mediaJo.put("network", getNetworkJson(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaJo.toString();
    }

    public static String getLbsInfo(Context context) {
        return IdInfoProvider.getInstance(context).getLbs();
    }

    /**
     * The same keys as getDeviceJsonWithMarks except boot_mark and update_mark, so a key added to
     * one list has to be added to the other. sd_free_space is sent as a string.
     */
    public static JSONObject getDeviceJson(Context context) {
        JSONObject deviceJo = new JSONObject();
        try {
            deviceJo.put("os", "android");
            deviceJo.put("os_version", PackageUtils.getOsVersion());
            deviceJo.put("model", PackageUtils.getModel());
            deviceJo.put("manufacturer", PackageUtils.getManufacturer());
            deviceJo.put("device_type", 1);
            deviceJo.put("screen_width", PackageUtils.getScreenWidth(context));
            deviceJo.put("screen_height", PackageUtils.getScreenHeight(context));
            deviceJo.put("dpi", PackageUtils.getDpi(context));
            deviceJo.put("appstore_version", PackageUtils.getAppStoreVersion(context));
            deviceJo.put("hms_version", PackageUtils.getPackageVersion(context, "com.huawei.hwid"));
            deviceJo.put("oaid_source", OaidSourceManager.getInstance().getOaidState());
            deviceJo.put("sd_free_space", String.valueOf(PackageUtils.getSdFreeSpace()));
            deviceJo.put("miui_version", PackageUtils.getMiuiVersion());
            deviceJo.put("opensdk_ver", SdkVersionUtil.getOpenSdkVersion());
            deviceJo.put("wx_api_ver", SdkVersionUtil.getWxApiVersion(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceJo;
    }

    private String getApiVersion() {
        return "1.0";
    }

    public static String getAppInfoUrl() {
        return appInfoUrl;
    }

    /**
     * Versions come from AdUtil2 only when PackageUtils reports the ext SDK as available. The
     * inner catch takes Throwable, so errors as well as exceptions during the lookup just leave
     * the map empty. Even an empty map "{}" is encrypted and URL-encoded. The result is "" only
     * when encryption or encoding fails or yields empty text.
     */
    private String getExtVersions() {
        try {
            JSONObject versionMap = new JSONObject();
            try {
                if (PackageUtils.isExtSdkAvailable()) {
                    HashMap<String, String> extVersions = AdUtil2.getSdkVersions();
                    if (extVersions != null && extVersions.size() > 0) {
                        for (Map.Entry<String, String> entry : extVersions.entrySet()) {
                            versionMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            } catch (Throwable th) {
            }
            String encodedExt = URLEncoder.encode(CryptoUtil.encrypt(versionMap.toString(), "YOUR_16_BYTE_KEY"), "utf-8");
            if (!TextUtils.isEmpty(encodedExt)) {
                return encodedExt;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Integer.valueOf throws for a null or non-numeric posId. Because "id" is put first, the catch
     * then returns an empty pos object. Example: posType 1 gives width 640 and height 100; the
     * query key is added only when non-empty.
     */
    public static JSONObject buildPosJson(String posId, int posType, int adCount, String query) {
        JSONObject posJo = new JSONObject();
        try {
            posJo.put("id", Integer.valueOf(posId));
            posJo.put("width", widthForType(posType));
            posJo.put("height", heightForType(posType));
            posJo.put("ad_count", adCount);
            if (!TextUtils.isEmpty(query)) {
                posJo.put("query", query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return posJo;
    }

    /**
     * Exceptions are dropped without logging, so a failing PackageUtils call leaves out that key
     * and all later ones.
     */
    public static JSONObject buildAppJson(Context context, String appId) {
        JSONObject mediaJo = new JSONObject();
        try {
            mediaJo.put("app_id", appId);
            mediaJo.put("app_bundle_name", PackageUtils.getAppName(context));
            mediaJo.put("app_bundle_id", PackageUtils.getPackageName(context));
            mediaJo.put("app_version", PackageUtils.getAppVersion(context));
        } catch (Exception e) {
        }
        return mediaJo;
    }

    /**
     * Two keys, connect_type and carrier, both read from PackageUtils; a failure is logged and the
     * partial object returned.
     */
    public static JSONObject getNetworkJson(Context context) {
        JSONObject networkJo = new JSONObject();
        try {
            networkJo.put("connect_type", PackageUtils.getConnectType(context));
            networkJo.put("carrier", PackageUtils.getCarrier(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkJo;
    }

    /**
     * Heights match widthForType case by case. Sizes are 1: 640x100, 2: 600x500, 3: 640x960, 4:
     * 640x360, 5: 1280x720; type 0 and unknown types give 0 for both.
     */
    private static int heightForType(int type) {
        if (type == 0) {
            return 0;
        } else if (type == 1) {
            return 100;
        } else if (type == 2) {
            return 500;
        } else if (type == 3) {
            return 960;
        } else if (type == 4) {
            return 360;
        } else if (type == 5) {
            return 720;
        } else {
            return 0;
        }
    }

    /**
     * Width half of the size table used by buildPosJson; see heightForType for the pairs.
     */
    private static int widthForType(int type) {
        if (type == 0) {
            return 0;
        } else if (type == 1) {
            return 640;
        } else if (type == 2) {
            return 600;
        } else if (type == 3) {
            return 640;
        } else if (type == 4) {
            return 640;
        } else if (type == 5) {
            return 1280;
        } else {
            return 0;
        }
    }

    /**
     * Reads the first line of the Linux file /proc/sys/kernel/random/boot_id, which the kernel
     * gives a new value on each boot. The value is cached for the process. If the read fails the
     * cache stays null and the next call tries again.
     */
    public static String getBootId() {
        if (!TextUtils.isEmpty(bootIdCache)) {
            return bootIdCache;
        }
        try {
            RandomAccessFile f = new RandomAccessFile("/proc/sys/kernel/random/boot_id", "r");
            bootIdCache = f.readLine();
            f.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bootIdCache;
    }

    /**
     * Runs "stat /data/data" and reads its output line by line. From a line containing "Change:",
     * the text before "+" is split at "." into whole-seconds text and fraction. The whole seconds
     * are parsed in local time to epoch seconds and joined to the fraction with spaces removed,
     * giving "<epoch seconds>.<fraction>". Every matching line is parsed, so the last one wins. A
     * ParseException skips only that line; any other exception ends the read and returns what is
     * cached.
     */
    public static String getUpdateMark() {
        if (!TextUtils.isEmpty(updateMarkCache)) {
            return updateMarkCache;
        }
        try {
            Process process = Runtime.getRuntime().exec("stat /data/data");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                if (line.contains("Change:")) {
                    try {
                        String input = line.replace("Change:", "");
                        if (input.length() == 0) {
                            continue;
                        }
                        String[] split = input.split("\\+");
                        if (split.length == 0) {
                            continue;
                        }
                        String timeStr = split[0];
                        String[] split2 = timeStr.split("\\.");
                        if (split2.length == 0) {
                            continue;
                        }
                        // Only the whole seconds are parsed here; the full fraction is kept
                        // separately from split2[1].
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(format.parse(split2[0]));
                        updateMarkCache = String.valueOf(calendar.getTimeInMillis() / 1000) + "." + split2[1].replace(" ", "");
                    } catch (ParseException parseException) {
                        parseException.printStackTrace();
                    }
                }
            }
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateMarkCache;
    }

    /**
     * Used by the ad, report and position requests. boot_mark and update_mark are added only when
     * IdInfoProvider's shouldReportMarks is true; their place among the keys has no effect on the
     * JSON.
     */
    public static JSONObject getDeviceJsonWithMarks(Context context) {
        JSONObject deviceJo = new JSONObject();
        try {
            deviceJo.put("os", "android");
            deviceJo.put("os_version", PackageUtils.getOsVersion());
            deviceJo.put("model", PackageUtils.getModel());
            deviceJo.put("manufacturer", PackageUtils.getManufacturer());
            deviceJo.put("device_type", 1);
            deviceJo.put("screen_width", PackageUtils.getScreenWidth(context));
            deviceJo.put("screen_height", PackageUtils.getScreenHeight(context));
            deviceJo.put("dpi", PackageUtils.getDpi(context));
            deviceJo.put("appstore_version", PackageUtils.getAppStoreVersion(context));
            deviceJo.put("hms_version", PackageUtils.getPackageVersion(context, "com.huawei.hwid"));
            if (IdInfoProvider.getInstance(context).shouldReportMarks()) {
                deviceJo.put("boot_mark", getBootId());
                deviceJo.put("update_mark", getUpdateMark());
            }
            deviceJo.put("oaid_source", OaidSourceManager.getInstance().getOaidState());
            deviceJo.put("sd_free_space", String.valueOf(PackageUtils.getSdFreeSpace()));
            deviceJo.put("miui_version", PackageUtils.getMiuiVersion());
            deviceJo.put("opensdk_ver", SdkVersionUtil.getOpenSdkVersion());
            deviceJo.put("wx_api_ver", SdkVersionUtil.getWxApiVersion(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceJo;
    }
}
