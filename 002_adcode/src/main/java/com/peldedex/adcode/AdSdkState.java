package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.peldedex.adsdk.PeldedexNative;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class AdSdkState {
    public static final SparseArray<Integer> intCache = new SparseArray<>();

    public static int getCachedInt(int key) {
        final Integer cached = intCache.get(key);
        return (cached != null) ? cached : 0;
    }

    public static String sdkVersion;
    public static String channel;
    public static String userId;
    public static String appId;

    public static Context appContext;
    public static int[] directNetworkTypes;
    public static long atTimestamp;
    public static boolean limitPersonalAds;

    public static boolean networkConnected;
    public static boolean atSaved;
    public static boolean atLoading;
    public static String unknownDefault = "unknown";
    public static long lastCheckTime;
    public static long keptTime;
    public static long firstInstallTime;
    public static long lastSessionTime;
    public static long lastOpenTime;
    public static boolean sdkReady;
    public static boolean initDone;
    public static boolean stateFlag;
    public static boolean started = false;
    public static long defaultTime = -1;

    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public static String getAppId() {
        try {
            if (TextUtils.isEmpty(appId)) {
                appId = PeldedexNative.sTempAppId.trim();
            }
        } catch (Throwable e) {
        }
        try {
            if (TextUtils.isEmpty(appId)) {
                appId = ConfigSource.adManager.getSettings().config.getAppId().trim();
            }
        } catch (Throwable e) {
        }
        return appId;
    }


    public static Context getContext() {
        return appContext;
    }


    public static long getAtTimestamp() {
        if (appContext != null && atTimestamp == 0 && !atLoading) {
            atLoading = true;
            long ao = 0;
            try {
                final String as = AdUtils.readStringPref(appContext, "at");
                if (!TextUtils.isEmpty(as)) {
                    ao = Long.parseLong(as);
                }
            } catch (Exception e) {
            }
            atTimestamp = ao;
        }
        return atTimestamp;
    }

    public static int[] getNetworkTypes() {
        try {
            ConfigWrapper wrapper = ConfigSource.adManager.getSettings();
            int[] types = null;
            try {
                types = wrapper.config.getDirectDownloadNetworkTypes();
            } catch (Throwable e) {
            }
            if (directNetworkTypes == null) {
                directNetworkTypes = types;
            }
        } catch (Throwable e) {
        }
        return directNetworkTypes;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            try {
                ConfigWrapper config = ConfigSource.adManager.getSettings();
                userId = config.config.getUserId();
            } catch (Throwable e) {
            }
        }
        return userId;
    }

    public static boolean isConnected() {
        return networkConnected;
    }

    public static boolean isLimitPersonalAds() {
        try {
            ConfigWrapper wrapper = ConfigSource.adManager.getSettings();
            boolean limited = false;
            try {
                limited = wrapper.config.isLimitPersonalAds();
            } catch (Throwable e) {
            }
            limitPersonalAds = limited;
        } catch (Throwable e) {
        }
        return limitPersonalAds;
    }


    public static void setAtTimestamp(long at) {
        if (appContext != null && !atSaved && at != 0) {
            atSaved = true;
            AdUtils.writeStringPref(appContext, "at", String.valueOf(at));
        }
        if (atTimestamp == 0 && at != 0) {
            atTimestamp = at;
        }
    }

    public static void initTimestamps() {
        if (!initDone) {
            try {
                long now = System.currentTimeMillis();
                String s = AdUtils.readPref(appContext, "kfd");
                if (s != null) {
                    JSONObject obj = new JSONObject(s);
                    firstInstallTime = obj.optLong(EncodedKeys.FIRST_INSTALL_KEY);
                    lastSessionTime = obj.optLong(EncodedKeys.LAST_SESSION_KEY);
                    keptTime = obj.optLong(EncodedKeys.KEPT_TIME_KEY);
                    lastOpenTime = obj.optLong(EncodedKeys.LAST_OPEN_KEY);
                }
                if (firstInstallTime == 0) {
                    firstInstallTime = now;
                    AdUtils.putPref(appContext, EncodedKeys.FIRST_INSTALL_KEY, firstInstallTime);
                }
                if (keptTime == 0) {
                    keptTime = firstInstallTime;
                    AdUtils.putPref(appContext, EncodedKeys.KEPT_TIME_KEY, keptTime);
                }
                if (lastOpenTime == 0) {
                    lastOpenTime = now;
                }
                AdUtils.putPref(appContext, EncodedKeys.LAST_OPEN_KEY, now);
            } catch (Throwable e) {
            }
            initDone = true;
        }
    }

    public static void updateNetworkTypes(int[] networkTypes) {
        final int[] oldTypes = directNetworkTypes;
        int[] types = oldTypes != null ? oldTypes : networkTypes;
        if (oldTypes != null && networkTypes != null) {
            try {
                final HashSet targetMap = new HashSet();
                if (oldTypes.length > 0) {
                    for (int i = 0; i < oldTypes.length; i++) {
                        targetMap.add(oldTypes[i]);
                    }
                }
                if (networkTypes.length > 0) {
                    for (int i = 0; i < networkTypes.length; i++) {
                        targetMap.add(networkTypes[i]);
                    }
                }
                if (targetMap.size() > 0) {
                    types = new int[targetMap.size()];
                    final Iterator iterator = targetMap.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        types[index] = (int) iterator.next();
                        index++;
                    }
                }
            } catch (Exception e) {
                types = null;
            }
        }
        directNetworkTypes = types;

        if (appContext != null) {
            networkConnected = AdUtils.isNetworkConnected(appContext);
        } else {
            networkConnected = false;
        }
    }

    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        if (appContext != null && !started) {
            ThreadPools.getCachedPool().execute(new InitTask());
            started = true;
        }
    }

    public static void setAppId(String id) {
        if (!TextUtils.isEmpty(id)) {
            appId = id.trim();
        }
    }
}
