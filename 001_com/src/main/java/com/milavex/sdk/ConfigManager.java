/*
 * Holds the SDK's configuration as a lazily created singleton. Construction builds a fixed default
 * config and then tries a config saved on disk, falling back to the default. startLoading posts
 * loadConfigTask to the main thread, and tryLoadConfig checks network and privacy consent before
 * requestConfig fetches the remote config; a good response is applied and written back to disk.
 * applyConfig sets the active config and pushes derived values to TrackingController and
 * LogSender. The getters read the applied config, or the default when none is applied, and
 * substitute fixed values when a field is missing or below a floor.
 */
package com.milavex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milavex.sdk.base.models.config.Android;
import com.milavex.sdk.base.models.config.Common;
import com.milavex.sdk.base.models.config.NativeConfig;
import com.milavex.sdk.base.models.config.RvConfig;
import com.milavex.sdk.base.models.config.SdkConfig;
import com.milavex.sdk.base.models.config.SdkConfigResponse;
import com.milavex.sdk.base.models.config.SplashConfig;
import com.milavex.sdk.base.models.config.UrlConfig;
import com.milavex.sdk.base.models.rtb.ExtField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    /**
     * When nonzero, getConfigUrl, getTicksUrl and getAdGetUrl all switch to testHost;
     * getAppInfoUrl ignores it.
     */
    public static int useTestEnv;

    // 1 until the first-install window has passed, then 0
    public int trackingLevel = 1;

    /**
     * Copied from the applied config's common section in applyConfig; it stays false until a
     * config is applied.
     */
    public static boolean gdprRegion;
    public static boolean isGdprRegion() {
        return gdprRegion;
    }
    /**
     * Zero means not yet read. updateTrackingLevel fills it from preferences once, storing the
     * current time on the first run.
     */
    public long firstInstallTime;

    // The test environment's server is read from a setting when used, so that a run points it at this machine.
    public static String testHost() {
        // Returns the system property when it is set, otherwise the built-in default.
        return System.getProperty("milavex.test.host", "http://127.0.0.1:10090");
    }

    public static String getConfigUrl() {
        return useTestEnv != 0 ? testHost() + "/sdk/app_cfg" : "https://api.adsdkhost.example/sdk/app_cfg";
    }

    /**
     * Created on first use by getInstance.
     */
    public static ConfigManager instance;
    /**
     * The applied config's configRefresh times 1000, so the default 300 gives 300000. retryLater
     * uses it as a delay with a 60000 floor.
     */
    public long configRefreshMs = 0;
    public SdkConfig config = null;
    public SdkConfig defaultConfig = null;
    /**
     * Because this is final and false, retryLater only cancels the queued load and never schedules
     * a new one.
     */
    public final boolean retryEnabled = false;
    /**
     * Set by the first request error and cleared by any response. A first error re-posts at once,
     * and a second error in a row goes to retryLater.
     */
    public static boolean requestFailed;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The same Runnable instance is used for post, postDelayed and removeCallbacks, so
     * cancelPendingLoad removes exactly these queued loads.
     */
    public final Runnable loadConfigTask = () -> tryLoadConfig();
    /** A load held back for want of the user's consent (tryLoadConfig), which the consent starts (PrivacyChecker). */
    public static volatile boolean waitingForConsent;

    /**
     * The default must exist before loadConfigFromFile, because each of its failure paths applies
     * defaultConfig.
     */
    public ConfigManager() {
        buildDefaultConfig();
        loadConfigFromFile();
    }

    /**
     * Double-checked locking: only the first caller to get the lock builds the instance, and later
     * calls skip the lock.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Raises the configured seconds to at least 5 and converts them to milliseconds, so 3 gives
     * 5000 and 8 gives 8000.
     */
    public long getAdLoadTimeout() {
        if (getSplashConfig() != null) {
            int result = ValueUtils.getOrDefault(getSplashConfig().ad_load_timeout, 5);

            int defaultValue = 5;
            if (result < defaultValue) {
                result = defaultValue;
            }

            return result * 1000L;
        }

        return 5000L;
    }

    /**
     * Only a positive cacheTop is used. The default config sets 20, so 10 appears only when the
     * field is missing or not positive.
     */
    public int getSplashCacheTop() {
        SplashConfig configInfo = getSplashConfig();
        if (configInfo != null && configInfo.cacheTop != null && configInfo.cacheTop > 0) {
            return configInfo.cacheTop;
        } else {
            return 10;
        }
    }

    public final SplashConfig getSplashConfig() {
        if (getCommonConfig() != null) {
            return getCommonConfig().splashConfig;
        }
        return null;
    }

    public final String getTicksUrl() {
        return useTestEnv != 0 ? testHost() + "/sdk/ticks" : "https://api.adsdkhost.example/sdk/ticks";
    }

    /**
     * Values below 1 fall back to 86400, whether they come from the applied config or the default.
     */
    public int getTrackingExpirationTime() {

        int defaultTrackingExpirationTime = 86400;
        if (getCommonConfig() != null) {
            if (getCommonConfig().tracking_expiration_time < 1) {
                return defaultTrackingExpirationTime;
            }
            return getCommonConfig().tracking_expiration_time;
        }
        return defaultTrackingExpirationTime;
    }

    /**
     * Values below 10 fall back to 180, so 5 gives 180 and 30 gives 30.
     */
    public int getTrackingRetryInterval() {

        int defaultTrackingRetryInterval = 180;
        if (getCommonConfig() != null) {
            if (getCommonConfig().tracking_retry_interval < 10) {
                return defaultTrackingRetryInterval;
            }
            return getCommonConfig().tracking_retry_interval;
        }
        return defaultTrackingRetryInterval;
    }

    public int getTrackingLevel() {
        return trackingLevel;
    }


    /**
     * Builds only once. The URLs are taken from getAdGetUrl and getTicksUrl at build time, so
     * useTestEnv affects the defaults only if it is set before the first getInstance.
     */
    public final void buildDefaultConfig() {
        if (defaultConfig == null) {
            SdkConfig.Builder sdkBuilder = new SdkConfig.Builder();
            Common.Builder common = new Common.Builder();
            Android.Builder android = new Android.Builder();

            UrlConfig.Builder urlConfig = new UrlConfig.Builder();
            urlConfig.ads(getAdGetUrl());
            urlConfig.log(getTicksUrl());
            common.urlConfig(urlConfig.build());

            RvConfig.Builder rvConfigBuilder = new RvConfig.Builder();
            rvConfigBuilder.cacheTop(20);
            rvConfigBuilder.ad_load_timeout(20);
            common.rvConfig(rvConfigBuilder.build());

            SplashConfig.Builder splashConfig = new SplashConfig.Builder();
            splashConfig.cacheTop(20);
            splashConfig.ad_load_timeout(5);
            common.splashConfig(splashConfig.build());

            NativeConfig.Builder nativeConfigBuilder = new NativeConfig.Builder();
            nativeConfigBuilder.cacheTop(20);
            nativeConfigBuilder.ad_load_timeout(20);
            common.nativeConfig(nativeConfigBuilder.build());

            common.configRefresh(300);
            common.is_gdpr_region(false);
            common.tracking_expiration_time(86400);
            common.tracking_retry_interval(180);
            common.max_send_log_records(50);
            common.send_log_interval(3);
            common.disable_up_location(false);


            android.disableUpAppInfo(false);
            android.disable_up_oaid(1);
            android.enable_permission(false);
            // 259200, the same value getApkExpiredTime falls back to.
            android.apk_expired_time(3 * 24 * 60 * 60);
            android.disable_boot_mark(false);
            android.oaid_api_is_disable(false);
            android.enable_report_crash(true);

            sdkBuilder.common_config(common.build());
            sdkBuilder.android_config(android.build());
            defaultConfig = sdkBuilder.build();


        }
    }

    public boolean isDisableBootMark() {
        if (getActiveConfig() != null && getAndroidConfig() != null) {
            return getAndroidConfig().disable_boot_mark;
        }

        return false;
    }

    public boolean isEnableReportCrash(){
        if (getActiveConfig() != null && getAndroidConfig() != null) {
            return getAndroidConfig().enable_report_crash;
        }

        return false;
    }

    /**
     * Needs config to be non-null, which holds when applyConfig calls it. The level only moves
     * from 1 to 0 here and never back.
     */
    public final void updateTrackingLevel(){
        if (firstInstallTime == 0){
            // -1 marks a missing value, so the current time is stored once and reused on later
            // runs.
            firstInstallTime = SpUtils.getLong("sdk_first_install", -1L);
            if (firstInstallTime < 0) {
                firstInstallTime = System.currentTimeMillis();
                SpUtils.putLong("sdk_first_install",firstInstallTime);
            }
        }
        long time = System.currentTimeMillis() - firstInstallTime;
        Common common = config.common_config;
        Map<String, ExtField> ext;
        // The ext entry u_h sets the threshold in hours, and 99999 keeps the level at 1. With u_h
        // = 48 and 50 hours elapsed, the level drops to 0. Without the key, the threshold is 24
        // hours.
        if(common != null && (ext = common.ext) != null && ext.containsKey("u_h")) {
            long less = ext.get("u_h").int_val;

            if(time > (less * 3600 * 1000) && less != 99999) {
                trackingLevel = 0;
            }

        }else {
            if (time > (24 * 3600 * 1000)) {
                trackingLevel = 0;
            }
        }
    }

    public final void requestConfig() {
        AdLog.w("adgainsdk", " \n\n loadConfig send request   \n\n");
        RequestQueue queue = RequestQueueHolder.getQueue();
        ConfigRequest configRequest = new ConfigRequest(getConfigUrl(), new ConfigRequest.ConfigCallback() {
            @Override
            public void onResponse(SdkConfigResponse sdkResponse) {
                // Any response clears the failure flag, even one that is not applied.
                requestFailed = false;
                SdkConfig remoteConfig = sdkResponse.config;
                // Only code 200 with a config is applied and saved; otherwise the current config
                // stays in effect.
                if (sdkResponse.code == 200 && remoteConfig != null) {
                    applyConfig(remoteConfig);
                    saveConfigToFile(remoteConfig);
                } else {
                    AdLog.w("ConfigResponseError:" + sdkResponse.error_message);
                }
            }

            @Override
            public void onError(SdkError e) {
                AdLog.w("ConfigResponseError:" + e.toString());
                // The first error posts loadConfigTask immediately for one more attempt, while a
                // second error in a row falls back to retryLater.
                if (requestFailed) {
                    retryLater();
                } else {
                    requestFailed = true;
                    mainHandler.post(loadConfigTask);
                }
            }
        });

        // With no queue the request is never sent and the load is handed to retryLater.
        if (queue == null) {
            AdLog.w("queue is null");
            retryLater();
        } else {
            queue.add(configRequest);
        }
    }

    /**
     * The file is read only when the stored version marker equals the one saveConfigToFile writes
     * and the file exists; otherwise the default is applied.
     */
    public final void loadConfigFromFile() {
        // Without a NetworkProvider the default is applied and the file is left untouched.
        if (NetworkProvider.getInstance() == null) {
            applyConfig(defaultConfig);
            return;
        }
        String version = SpUtils.getString("gt_sdk_version");
        File file = new File(FileDirs.getBaseDir() + "/gt_config");

        if ("4.1.7".equals(version) && file.exists()) {
            ObjectInputStream ois = null;
            try {
                // An empty file cannot hold a stream header, so it is treated like a corrupt one:
                // the default is applied and the file is deleted.
                if (file.length() == 0) {
                    AdLog.e("Config file is empty, using default config");
                    applyConfig(defaultConfig);
                    file.delete();
                    return;
                }
                ois = new ObjectInputStream(new FileInputStream(file));

                // Reads the format written by SdkConfig.encode in saveConfigToFile, so the two
                // must change together.
                SdkConfig configFromFiles = SdkConfig.ADAPTER.decode(ois);
                applyConfig(configFromFiles);
            } catch (Throwable e) {
                // On any read or decode failure the default is applied and the file is deleted, so
                // the next start does not fail the same way.
                applyConfig(defaultConfig);
                AdLog.w("load config from file error", e);
                CrashReporter.report(e);
                try {
                    file.delete();
                } catch (Exception delEx) {
                    AdLog.w("Failed to delete corrupted config file", delEx);
                }
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (Throwable e) {
                        AdLog.w("close error", e);
                    }
                }
            }
        } else {
            applyConfig(defaultConfig);
        }
    }

    /**
     * Cancelling first means repeated calls leave a single load queued.
     */
    public void startLoading() {
        cancelPendingLoad();
        if (mainHandler != null) {
            mainHandler.post(loadConfigTask);
        }
    }

    public final void tryLoadConfig() {
        // Returns without retrying, so a load needs a later startLoading or another post of
        // loadConfigTask.
        if (NetworkProvider.getInstance() == null) return;
        if (!NetworkProvider.getInstance().isNetworkAvailable(getConfigUrl()) || !PrivacyChecker.hasPrivacyConsent()) {
            final String warningMsg = "Can't load an ad because " + " is no network or can not CollectPersonalInformation";
            AdLog.w(warningMsg);
            // True only when consent is what is missing; a failure caused only by the network
            // clears it.
            waitingForConsent = !PrivacyChecker.hasPrivacyConsent();
            retryLater();
        } else {
            requestConfig();
        }
    }

    public final void retryLater() {
        cancelPendingLoad();
        if (retryEnabled) {
            // The delay is configRefreshMs but never below 60000 milliseconds.
            mainHandler.postDelayed(loadConfigTask, Math.max(60000L, configRefreshMs));
        }
    }

    /**
     * A null config, or one without a common section, is ignored and the previous config is kept.
     */
    public final void applyConfig(SdkConfig config) {
        if (config == null || config.common_config == null) {
            return;
        }
        // Must be set before the calls below, because each getter reads getActiveConfig.
        this.config = config;
        gdprRegion = this.config.common_config.is_gdpr_region;
        configRefreshMs = this.config.common_config.configRefresh * 1000;

        // Passes the derived values to TrackingController each time a config is applied, so
        // tracking follows the latest config.
        TrackingController.getInstance().updateConfig(
                isGdprRegion(),
                isDisableBootMark(),
                isOaidApiDisabled(),
                getDisableUpOaid(),
                getLogUrl(),
                getSendLogInterval(),
                getMaxSendLogRecords()
        );

        LogSender.getInstance().setTrackingExpirationTime(getTrackingExpirationTime());
        LogSender.getInstance().setTrackingRetryInterval(getTrackingRetryInterval());

        // Any exception from updateTrackingLevel is swallowed, so the config stays applied even if
        // the preferences read fails.
        try {
            updateTrackingLevel();
        } catch (Exception e) {
        }

    }

    public final void cancelPendingLoad() {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(loadConfigTask);
        }
    }

    /**
     * Deletes the old file and creates the parent directories before writing. The version marker
     * is stored only after encode returns, so loadConfigFromFile reads only files written this
     * way.
     */
    public final void saveConfigToFile(SdkConfig config) {
        if (config == null) return;
        ObjectOutputStream oos = null;
        File file = new File(FileDirs.getBaseDir() + "/gt_config");
        if (file.exists()) file.delete();
        //noinspection ResultOfMethodCallIgnored
        file.getParentFile().mkdirs();
        try {
            oos = new ObjectOutputStream(new FileOutputStream(file));
            SdkConfig filedConfig = config;
            filedConfig.encode(oos);
            SpUtils.putString("gt_sdk_version", "4.1.7");
        } catch (Throwable e) {
            AdLog.w("save config to file error", e);
            CrashReporter.report(e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    AdLog.w("close error: ", e);
                }
            }
        }
    }

    /**
     * Reads from the active config, which is the default until a remote or saved one is applied.
     */
    public String getAccountId() {
        return getActiveConfig().account_id;
    }

    /**
     * Seconds to milliseconds, so the fallback 259200 gives 259200000.
     */
    public long getApkExpiredTimeMs() {
        return getApkExpiredTime() * 1000L;
    }

    public final String getAdGetUrl() {
        return (useTestEnv != 0 ? testHost() : "https://api.adsdkhost.example") + "/sdk/ad_get";
    }

    /**
     * Uses the configured ads URL when it is non-empty, otherwise the built ad_get URL.
     */
    public String getAdsUrl() {
        String url = getCommonConfig().urlConfig.ads;
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return getAdGetUrl();
    }

    public Android getAndroidConfig() {
        return getActiveConfig().android_config;
    }

    /**
     * Only a positive apk_expired_time replaces the 259200 fallback.
     */
    public int getApkExpiredTime() {
        int defaultExpireTime = 3 * 24 * 60 * 60;

        Android config = getAndroidConfig();

        if (config != null) {
            if (config.apk_expired_time != null && config.apk_expired_time > 0) {
                return config.apk_expired_time;
            }
        }

        return defaultExpireTime;
    }

    public Common getCommonConfig() {
        return getActiveConfig().common_config;
    }

    /**
     * Returns 0 when there is no Android section.
     */
    public int getDisableUpOaid() {
        if (getActiveConfig() != null && getAndroidConfig() != null) {
            return getAndroidConfig().disable_up_oaid;
        }

        return 0;
    }

    public List<Integer> getDcLogBlacklist() {
        return getCommonConfig().dc_log_blacklist;
    }

    public String getLogUrl() {
        String url = getCommonConfig().urlConfig.log;
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return getTicksUrl();
    }

    /**
     * Any failure, such as a missing ext map, a missing key or a value outside int range for
     * toIntExact, gives 8.
     */
    public int getMcrValue() {
        try {
            return Math.toIntExact(getActiveConfig().common_config.ext.get("mcr_m").int_val);
        } catch (Exception e) {
            return 8;
        }
    }

    /**
     * Values below 10 become 50, so 5 gives 50 and 20 gives 20.
     */
    public int getMaxSendLogRecords() {
        int maxSendLogRecords = getCommonConfig().max_send_log_records;
        if (maxSendLogRecords < 10) {
            maxSendLogRecords = 50;
        }

        return maxSendLogRecords;
    }

    public int getNativeCacheTop() {
        NativeConfig configInfo = getNativeConfig();
        if (configInfo != null && configInfo.cacheTop != null && configInfo.cacheTop > 0) {
            return configInfo.cacheTop;
        } else {
            return 20;
        }
    }

    /**
     * Same floor rule as the splash timeout but with 20, so 10 gives 20000 and 30 gives 30000.
     */
    public long getNativeLoadTimeout() {
        if (getNativeConfig() != null) {
            int result = ValueUtils.getOrDefault(getNativeConfig().ad_load_timeout, 20);

            int defaultValue = 20;
            if (result < defaultValue) {
                result = defaultValue;
            }

            return result * 1000L;
        }

        return 20000;
    }

    public final NativeConfig getNativeConfig() {
        if (getCommonConfig() != null) {
            return getCommonConfig().nativeConfig;
        }
        return null;
    }

    public boolean isOaidApiDisabled() {
        if (getActiveConfig() != null && getAndroidConfig() != null) {
            return getAndroidConfig().oaid_api_is_disable;
        }

        return false;
    }

    public String getAppInfoUrl() {
        return "https://cdn.adsdkhost.example/adx/sdk/app-info.html";
    }

    /**
     * The same 20-second floor applies to the rv timeout, converted to milliseconds.
     */
    public long getRvLoadTimeout() {
        if (getRvConfig() != null) {
            int result = ValueUtils.getOrDefault(getRvConfig().ad_load_timeout, 20);

            int defaultValue = 20;
            if (result < defaultValue) {
                result = defaultValue;
            }

            return result * 1000L;
        }

        return 20000L;
    }

    public int getRvCacheTop() {
        RvConfig configInfo = getRvConfig();
        if (configInfo != null && configInfo.cacheTop != null && configInfo.cacheTop > 0) {
            return configInfo.cacheTop;
        } else {
            return 20;
        }
    }

    public RvConfig getRvConfig() {
        if (getCommonConfig() != null) {
            return getCommonConfig().rvConfig;
        }
        return null;
    }
    /**
     * The default stands in until applyConfig sets config.
     */
    public SdkConfig getActiveConfig() {
        return config != null ? config : defaultConfig;
    }

    /**
     * Only exactly 0 is replaced by 3; any other value, negative ones included, is returned as it
     * is.
     */
    public int getSendLogInterval() {
        int sendLogInterval = getCommonConfig().send_log_interval;
        if (sendLogInterval == 0) {
            sendLogInterval = 3;
        }

        return sendLogInterval;
    }
}
