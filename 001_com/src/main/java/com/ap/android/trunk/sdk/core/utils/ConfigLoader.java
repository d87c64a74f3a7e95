package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.APCore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import fendevia.http.HttpCallback;
import fendevia.http.HttpExecutor;

/**
 * Loads the named configs (CoreConfig, TrackingConfig, ...) from the config server and keeps
 * the last one received in shared preferences. The server is read from the system property
 * ap.config.host; it answers {"code":200,"md5":...,"config":{...}}.
 */
public class ConfigLoader {
    private static final String TAG = "ConfigLoader";
    private static final String SP_NAME = "ap_configs";
    private static final String MD5_SUFFIX = "_md5";
    private static final String LOCAL_DEFAULTS = "core_config.appic";

    private static final Map<String, AppConfig> cache = new HashMap<>();

    private static String getConfigUrl() {
        return System.getProperty("ap.config.host", "https://config.apsdk.example") + "/config";
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored config of this name; an empty one when none was received yet.
     */
    public static synchronized AppConfig getConfig(Context context, String name) {
        AppConfig config = cache.get(name);
        if (config != null) return config;
        String json = prefs(context).getString(name, null);
        JSONObject object = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                object = new JSONObject(json);
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
            }
        }
        config = new AppConfig(object, prefs(context).getString(name + MD5_SUFFIX, null));
        cache.put(name, config);
        return config;
    }

    public static boolean hasSpFlag(Context context) {
        return prefs(context).contains("CoreConfig");
    }

    public static synchronized void reset() {
        cache.clear();
    }

    /**
     * Stores the CoreConfig shipped in assets/core_config.appic, if the app ships one.
     */
    public static void loadLocalDefaults(Context context) {
        String json = Tools.readAssetsFile(context, LOCAL_DEFAULTS);
        if (!TextUtils.isEmpty(json)) {
            try {
                save(context, "CoreConfig", new JSONObject(json), null);
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
            }
        }
    }

    private static synchronized void save(Context context, String name, JSONObject config, String md5) {
        prefs(context).edit().putString(name, config.toString()).putString(name + MD5_SUFFIX, md5).apply();
        cache.put(name, new AppConfig(config, md5));
    }

    public static void fetchConfig(final Context context, final String name, final DataCallback callback) {
        final AppConfig stored = getConfig(context, name);
        Map<String, Object> params = new HashMap<>();
        params.put("type", name);
        params.put("appid", APCore.getAppId());
        params.put("channel", APCore.getChannelId());
        params.put("md5", stored.getConfigMD5());
        HttpExecutor.post(getConfigUrl(), new JSONObject(params).toString(), new HttpCallback<String>() {
            @Override
            public void before() {
            }

            @Override
            public void after() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void success(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    if (response.optInt("code") != 200) {
                        callback.onError("config server code " + response.optInt("code"));
                        return;
                    }
                    String md5 = response.optString("md5", null);
                    JSONObject config = response.optJSONObject("config");
                    if (config == null || (md5 != null && md5.equals(stored.getConfigMD5()) && stored.isNotEmpty())) {
                        callback.onCache();
                        return;
                    }
                    save(context, name, config, md5);
                    callback.onSuccess(md5);
                } catch (Exception e) {
                    callback.onError("config response not json: " + e.getMessage());
                }
            }

            @Override
            public void error(String message) {
                callback.onError(message);
            }
        });
    }

    public static void trackJson(Context context, String funcId, JSONObject trackData, String rsaStr) {
        Map<String, Object> payload = null;
        try {
            payload = JsonMapper.toMap(trackData);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
        }
        CoreUtils.track(context, funcId, 0, payload, System.currentTimeMillis());
    }
}
