package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

/**
 * Loads the ad config over HTTP and caches it with the remote validator and prefs store made
 * below.
 */
public class HttpAdLoader extends BaseConfigCache implements ConfigLoadCallback {
    public boolean started = false;

    @Override
    public String getCacheKey() {
        return Constants.cacheKey;
    }

    @Override
    public RemoteValidator createValidator(Context context) {
        return new RemoteValidator(Constants.validatorKey, Constants.validatorSecret);
    }

    @Override
    public SharedPrefsStore3 createStore(Context context) {
        return new KaftePlatform(context);
    }

    /**
     * A successful save triggers a fresh load; a failed save falls back to reload. Both run off
     * the main thread.
     */
    @Override
    public void onUpdate(int i) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (HttpAdLoader.this.saveValue(HttpAdLoader.this.cachedValue)) {
                    AdCallbacks currentLoader = HttpAdLoader.this.loader;
                    if (currentLoader == null) {
                        return;
                    }
                    HttpConfigLoader configLoader = (HttpConfigLoader) currentLoader;
                    try {
                        configLoader.load();
                    } catch (Throwable th) {
                    }
                } else {
                    AdCallbacks currentLoader = HttpAdLoader.this.loader;
                    if (currentLoader == null) {
                        return;
                    }
                    HttpConfigLoader configLoader = (HttpConfigLoader) currentLoader;
                    try {
                        configLoader.reload();
                    } catch (Throwable th) {
                    }
                }
            }
        });
    }

    @Override
    public AdCallbacks createLoader(Context context, RemoteValidator requestUtil, SharedPrefsStore3 prefs) {
        HttpConfigLoader configLoader = new AdxConfigLoader(context, requestUtil, prefs);
        configLoader.callback = this;
        return configLoader;
    }

    @Override
    public void onContextReady(Context context) {
    }

    @Override
    public String normalizeUrl(String str) {
        if (!ViewUtils.isUrl(str)) {
            return "http://" + str;
        }
        return str;
    }

    @Override
    public void onConfigFetched(String context) {
    }

    /**
     * Fetches the config URL in the background; saves the "adx" entry when present, else the whole
     * body. Empty bodies and all errors are ignored.
     */
    @Override
    public void refresh() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String adxData = null;
                try {
                    String configData = HttpRequestUtils.openGetRequest(Constants.configUrl, 0).readBody();
                    if (!TextUtils.isEmpty(configData)) {
                        try {
                            if (!TextUtils.isEmpty(configData)) {
                                Map<String, String> dataMap = ViewUtils.parseParams(configData);
                                if (dataMap != null) {
                                    adxData = (String) dataMap.get("adx");
                                }
                            }
                        } catch (Throwable th) {
                        }
                        if (!TextUtils.isEmpty(adxData)) {
                            HttpAdLoader.this.saveValue(adxData);
                        } else {
                            HttpAdLoader.this.saveValue(configData);
                        }
                    }
                } catch (Throwable th2) {
                }
            }
        });
    }
}
