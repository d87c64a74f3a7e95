/*
 * Holds the SDK core's process-wide state as static fields: the app context, app and channel ids,
 * a per-init session id, and retry counters. init resets that state, then fetches the remote
 * CoreConfig. When the fetch succeeds or comes from cache and a non-empty CoreConfig is stored, it
 * requests a token. A token leads to a broadcast, a one-time init callback, loading of waiting ads
 * and an optional debug mode. Failed steps are retried through MessageHandler after 3000 ms; token
 * requests and each named remote config are capped at MAX_RETRY_COUNT attempts, while core config
 * retries are not counted.
 */
package com.ap.android.trunk.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Keep;
import android.util.Log;
import android.widget.Toast;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.core.utils.ActivityHandler;
import com.ap.android.trunk.sdk.core.utils.AppConfig;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;
import com.ap.android.trunk.sdk.core.utils.ConfigRequest;
import com.ap.android.trunk.sdk.core.utils.ContextProvider;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DataCallback;
import com.ap.android.trunk.sdk.core.utils.DeviceIdentity;
import com.ap.android.trunk.sdk.core.utils.InitCallback;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.OaidHelper;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.ap.android.trunk.sdk.core.utils.TokenManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import fendevia.http.ApiClient;
import fendevia.http.HttpCallback;

/**
 * APCore SDK的内核，提供SDK的基础功能
 */

public class APCore {
    private static final String TAG = "APCore";

    /**
     * MessageHandler uses these 'what' codes: 0 refetches the core config, 1 requests the token
     * again, and 2 loads the remote config whose name is carried in msg.obj.
     */
    public static final int MSG_CORE_CONFIG_RETRY = 0;

    public static final int MSG_TOKEN_RETRY = 1;

    public static final int MSG_LOAD_CONFIG = 2;

    /**
     * The cap is counted separately for token requests and for each config name passed to
     * loadRemoteConfig. With a value of 10, the eleventh call is ignored.
     */
    private final static int MAX_RETRY_COUNT = 10;

    /**
     * Both actions are prefixed with the app's package name, joined with no separator, so the
     * broadcasts are scoped to each host app. If the package name cannot be read, the prefix
     * becomes the text "null".
     */
    private final static String TOKEN_REQUESTED_ACTION = "com.ap.android.trunk.sdk.core.TOKEN_REQUESTED";
    private final static String CONFIG_LOAD_RESULT_ACTION = "com.ap.android.trunk.sdk.core.CONFIG_LOAD_RESULT";

    public final static String EXTRA_CONFIG_TYPE = "configType";
    public final static String EXTRA_CONFIG_RESULT = "configResult";

    private static Context appContext;
    private static String channelId;
    private static String appId;
    private static String sessionId;

    private static APDeviceParamsController deviceParamsController;
    /**
     * Counts remote load attempts per config name; init clears it.
     */
    private static Map<String, Integer> retryCounts = new HashMap<>();
    private static InitCallback initCallback;
    private static int tokenRetryCount = 0;

    /**
     * Created when the class is first loaded. A Handler built with no arguments binds to the
     * Looper of the thread doing the loading, so the retries and loads run on that thread.
     */
    private static MessageHandler messageHandler = new MessageHandler();

    /**
     * Set to true on the first successful token, which makes notifyInitSuccess run its callback
     * and APAD.loadWaitingAds only once. init does not reset it.
     */
    private static AtomicBoolean initSdkState = new AtomicBoolean(false);

    private APCore() {
        // shouldn't instantiate
    }

    static String getTokenRequestedAction() {
        String packageName;
        try {
            // If appContext is still null, the call throws. The exception is logged and the
            // package prefix falls back to null.
            packageName = appContext.getPackageName();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
            packageName = null;
        }
        return packageName + TOKEN_REQUESTED_ACTION;
    }

    static String getConfigLoadResultAction() {
        String packageName;
        try {
            packageName = appContext.getPackageName();
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
            packageName = null;
        }
        return packageName + CONFIG_LOAD_RESULT_ACTION;
    }

    @Keep
    public static String getChannelID(Context context) {
        return getChannelId();
    }

    /**
     * 获取 session id <br/>
     * 每次初始化都会基于 UUID new 一个新随机值
     *
     * @return 返回session id
     */
    public static String getSessionId() {
        return sessionId;
    }

    /**
     * 初始化 核心SDK
     */
    public static synchronized void init(Context context, String appID, String channelID, InitCallback callback) {
        LogUtils.i(TAG, "apCore init...appID:" + appID + ",channelID:" + channelID);
        initCallback = callback;
        // A new random session id is created on every init call.
        sessionId = UUID.randomUUID().toString();
        setContext(context.getApplicationContext());
        ActivityHandler.register(appContext);

        // Resets the retry counters and drops pending core config and token retries, so an old
        // retry cannot run on top of the new init. Queued MSG_LOAD_CONFIG messages are kept.
        tokenRetryCount = 0;
        retryCounts.clear();
        messageHandler.removeMessages(MSG_CORE_CONFIG_RETRY);
        messageHandler.removeMessages(MSG_TOKEN_RETRY);

        appId = appID;
        channelId = channelID;
        DeviceIdentity.saveAppId(context, appID);
        DeviceIdentity.saveChannelId(context, channelID);

        // The token is cleared so that, in loadToken, only a token from a new response counts as
        // success.
        TokenManager.getInstance().setToken(null);
        ConfigLoader.reset();

        AppConfig config = ConfigLoader.getConfig(context, "CoreConfig");
        // When the stored CoreConfig is empty, loadLocalDefaults runs before the remote fetch.
        if (!config.isNotEmpty()) {
            ConfigLoader.loadLocalDefaults(context);
        }
        loadCoreConfig();
    }

    /**
     * 获取SDK内部版本号
     *
     * @return 返回sdk内版本号
     */
    public static String getSdkVersion() {
        return "4.5.6.4";
    }

    /**
     * 获取当前的 token
     *
     * @return 返回 token，尚未获取时为 null
     */
    public static String getToken() {
        return TokenManager.getInstance().getToken();
    }

    public static void setDeviceParamsController(APDeviceParamsController controller) {
        deviceParamsController = controller;
    }

    public static APDeviceParamsController getDeviceParamsController() {
        return deviceParamsController;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getChannelId() {
        return channelId;
    }

    /**
     * A delay of 0 posts the message at once; otherwise the delay is converted to milliseconds, so
     * 30 seconds becomes 30000 ms.
     */
    public static void scheduleRemoteConfigLoad(String name, int seconds) {
        Message msg = new Message();
        msg.what = MSG_LOAD_CONFIG;
        msg.obj = name;

        if (seconds == 0) {
            messageHandler.sendMessage(msg);
        } else {
            messageHandler.sendMessageDelayed(msg, seconds * 1000);
        }
    }

    /**
     * Has a side effect: a name seen for the first time is stored with a count of 0.
     */
    private static int getRetryCount(String name) {
        Integer count = retryCounts.get(name);
        if (count == null) {
            retryCounts.put(name, 0);
            return 0;
        }
        return count;
    }

    private static void incrementRetryCount(String name) {
        int count = getRetryCount(name);
        retryCounts.put(name, count + 1);
    }

    private static void loadRemoteConfig(final String name) {
        LogUtils.v(TAG, "load " + name + " config from remote...");

        // The count is checked and then incremented before each fetch, so counts 0 through 9 are
        // allowed. That gives at most 10 fetches per name between init calls.
        if (getRetryCount(name) >= MAX_RETRY_COUNT) {
            LogUtils.v(TAG, "load " + name + " config from remote exceeds limit ,ignore...");
            return;
        }

        incrementRetryCount(name);
        // Each outcome is broadcast with the config name; a cached result is reported as success,
        // the same as a fresh load.
        DataCallback callback = new DataCallback() {
            private void sendResultBroadcast(boolean isSuccess) {
                LogUtils.i(TAG, "send load " + name + " config result: " + isSuccess);
                Intent intent = new Intent(getConfigLoadResultAction());
                intent.putExtra(EXTRA_CONFIG_RESULT, isSuccess);
                intent.putExtra(EXTRA_CONFIG_TYPE, name);
                getContext().sendBroadcast(intent);
            }

            @Override
            public void onSuccess(String md5) {
                sendResultBroadcast(true);
            }

            @Override
            public void onError(String errorMessage) {
                sendResultBroadcast(false);
            }

            @Override
            public void onCache() {
                sendResultBroadcast(true);
            }
        };

        ConfigLoader.fetchConfig(getContext(), name, callback);
    }

    private static void loadToken() {
        LogUtils.v(TAG, "load token...");
        // The same cap applies to token requests, allowing at most 10 per init, including those
        // made by MSG_TOKEN_RETRY.
        if (tokenRetryCount >= MAX_RETRY_COUNT) {
            LogUtils.v(TAG, "load token retry count exceeds the limit, ignore...");
            return;
        }
        tokenRetryCount++;

        // The token request is built from the CoreConfig stored at the moment of the call.
        AppConfig appConfig = ConfigLoader.getConfig(getContext(), "CoreConfig");
        ConfigRequest request = new ConfigRequest(appConfig);
        HttpCallback callback = new HttpCallback() {
            @Override
            public void success(Object result) {
                String resultStr = (String) result;
                parseToken(resultStr);
            }

            @Override
            public void error(String content) {

            }

            @Override
            public void cancel() {

            }

            @Override
            public void before() {

            }

            // Reads the "token" field of the JSON response. A response that is not JSON, or has no
            // such field, is logged and leaves the stored token unchanged.
            public void parseToken(String result) {
                try {
                    JSONObject tokenResult = new JSONObject(result);
                    String token = tokenResult.getString("token");
                    TokenManager.getInstance().setToken(token);
                } catch (Exception e) {
                    LogUtils.w(TAG, e.toString());
                    CoreUtils.handleExceptions(e);
                }
            }

            // The outcome depends only on the stored token. A non-null token triggers the
            // broadcast, the init success step and the debug check; null schedules another token
            // request after 3000 ms, until the cap in loadToken stops it.
            @Override
            public void after() {
                String token = TokenManager.getInstance().getToken();
                if (token != null) {
                    LogUtils.v(TAG, "token get, core init success");
                    Intent intent = new Intent(getTokenRequestedAction());
                    getContext().sendBroadcast(intent);

                    notifyInitSuccess();
                    showDebugNotificationIfNeeded();
                } else {
                    LogUtils.v(TAG, "token load failed, send token load retry msg...");
                    messageHandler.sendEmptyMessageDelayed(MSG_TOKEN_RETRY, 3000);
                }
            }
        };

        ApiClient.request(getContext(), request.getRequestParams(), true, null, callback);
    }

    private static void loadCoreConfig() {
        LogUtils.v(TAG, "load core config from remote...");

        DataCallback callback = new DataCallback() {
            // A token is requested only when a non-empty CoreConfig is stored. Otherwise the init
            // flow stops here without a retry.
            private void checkLocalConfig() {
                AppConfig localCoreConfig = ConfigLoader.getConfig(APCore.getContext(), "CoreConfig");
                if (localCoreConfig.isNotEmpty()) {
                    loadToken();
                }
            }

            private void retryLater() {
                LogUtils.v(TAG, "core config load failed and no local config found, send retry msg...");
                messageHandler.sendEmptyMessageDelayed(MSG_CORE_CONFIG_RETRY, 3000);
            }

            @Override
            public void onSuccess(String md5) {
                LogUtils.v(TAG, "load core config success...");
                checkLocalConfig();
            }

            @Override
            public void onError(String errorMessage) {
                Log.e(TAG, "load core config failed：" + errorMessage);
                // Only errors whose message contains "NetworkError" are retried after 3000 ms; any
                // other error ends the flow without a token.
                if (errorMessage != null && errorMessage.contains("NetworkError")) {
                    retryLater();
                }
            }

            @Override
            public void onCache() {
                checkLocalConfig();
            }
        };

        ConfigLoader.fetchConfig(getContext(), "CoreConfig", callback);
    }

    /**
     * The callback is dropped after it has been called, so it fires at most once and is not kept
     * afterwards.
     */
    private static void notifyInitSuccess() {
        if (!initSdkState.get()) {
            initSdkState.set(true);
            if (initCallback != null) {
                initCallback.onInitSuccess();
                initCallback = null;
            }
            APAD.loadWaitingAds();
        }
    }

    private static void showDebugNotificationIfNeeded() {
        AppConfig appConfig = ConfigLoader.getConfig(appContext, "CoreConfig");
        ConfigRequest configRequest = new ConfigRequest(appConfig.getConfigObject(), appConfig.getConfigMD5());

        String imei = CoreUtils.getIMEI(getContext());
        String androidID = CoreUtils.getAndroidID(getContext());
        String oaid = OaidHelper.getOAID(appContext);

        // Debug mode starts when the config contains this device's IMEI, Android ID or OAID value,
        // or when its debug flag is set.
        if (configRequest.containsValue(imei) || configRequest.containsValue(androidID) || configRequest.containsValue(oaid) || configRequest.isDebugFlagSet()) {
            String className = "com.ap.android.trunk.sdk.debug.DebugUtils";
            // The debug class is optional and looked up by name. Each of its three methods is
            // invoked through reflection only when it is found, and the Toast is shown first.
            Class<?> debugUtilsClass = RefUtils.getClass(className);

            if (CoreUtils.isNotEmpty(debugUtilsClass)) {
                LogUtils.i(TAG, "in debug mode, show debug notification");
                String tip = "已经进入测试模式，如果没有看到通知栏的弹窗，请检查应用是否被允许弹出通知";
                Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
                Method method = RefUtils.getMethod(debugUtilsClass, "showDebugNotification");
                if (CoreUtils.isNotEmpty(method)) {
                    RefUtils.invokeMethod(debugUtilsClass, method);
                }
                method = RefUtils.getMethod(debugUtilsClass, "registerCoreDebugReceiver");
                if (CoreUtils.isNotEmpty(method)) {
                    RefUtils.invokeMethod(debugUtilsClass, method);
                }
                // The ad module's debug receiver sets which platforms each ad type may use.
                method = RefUtils.getMethod(debugUtilsClass, "registerAdDebugReceiver");
                if (CoreUtils.isNotEmpty(method)) {
                    RefUtils.invokeMethod(debugUtilsClass, method);
                }
            } else {
                LogUtils.i(TAG, "No Debug module added.");
            }
        }
    }

    public static class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Routes each code to its loader; codes not listed are ignored.
            switch (msg.what) {
                case MSG_CORE_CONFIG_RETRY:
                    LogUtils.v(TAG, "receive retry load core config msg...");
                    APCore.loadCoreConfig();
                    break;
                case MSG_TOKEN_RETRY:
                    APCore.loadToken();
                    break;
                case MSG_LOAD_CONFIG:
                    APCore.loadRemoteConfig((String) msg.obj);
                    break;
            }
        }
    }

    @Keep
    public static Context getContext() {
        // When no context has been set, this falls back to ContextProvider through
        // setContext(null), and it may still return null.
        if (appContext == null) {
            setContext(null);
        }
        return appContext;
    }

    @Keep
    public static AtomicBoolean getInitSdkState() {
        return initSdkState;
    }

    @Keep
    public static void setContext(Context context) {
        // The context is set only once. Later calls, even with a different context, leave the
        // first value in place.
        if (appContext == null) {
            if (context != null) {
                appContext = context.getApplicationContext();
            } else if (ContextProvider.getContext() != null) {
                try {
                    appContext = ContextProvider.getContext();
                    if (appContext != null) {
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.w(TAG, "", e);
                    CoreUtils.handleExceptions(e);
                }
            }
        }
    }

    /** The app's key at the SDK, as CoreConfig gives it; empty until a config names one. */
    public static String getAppKey() {
        return ConfigLoader.getConfig(getContext(), "CoreConfig").getConfigObject().optString("app_key");
    }
}
