/*
 * Config cache that fetches its value over HTTP and passes it to an AppStateChecker loader. The
 * create methods supply the validator, the KaftePlatform store and that loader, which gets this
 * object as its callback. refresh() downloads the config body off the calling thread and saves
 * either its adx field or the whole body. onUpdate(int) saves the cached value and then makes the
 * loader load or reload.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpAdLoader extends BaseConfigCache {
    public boolean started = false;

    @Override
    public String getDefaultValue() {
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

    @Override
    public void onUpdate(int i) {
        // Runs on the cached pool. A successful save of cachedValue calls loader.load(), and a
        // failed one calls loader.reload(). A null loader ends the task, and loader errors are
        // swallowed.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (HttpAdLoader.this.saveValue(HttpAdLoader.this.cachedValue)) {
                    AdCallbacks currentLoader = HttpAdLoader.this.loader;
                    if (currentLoader == null) {
                        return;
                    }
                    AdCallbacks configLoader = currentLoader;
                    try {
                        configLoader.load();
                    } catch (Throwable th) {
                    }
                } else {
                    AdCallbacks currentLoader = HttpAdLoader.this.loader;
                    if (currentLoader == null) {
                        return;
                    }
                    AdCallbacks configLoader = currentLoader;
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
        AdCallbacks configLoader = new AppStateChecker(context, requestUtil, prefs);
        configLoader.callback = this;
        return configLoader;
    }

    @Override
    public void onInitialized(Context context) {
    }

    @Override
    public String extractValue(String str) {
        if (!ViewUtils.isUrl(str)) {
            return "http://" + str;
        }
        return str;
    }

    @Override
    public void applyValue(String context) {
    }

    @Override
    public void refresh() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String adxData = null;
                try {
                    // An empty body saves nothing. Network or read errors are swallowed, so
                    // nothing is saved on failure.
                    String configData = HttpRequestUtils.openGetRequest(Constants.configUrl, 0).readBody();
                    if (!TextUtils.isEmpty(configData)) {
                        try {
                            if (!TextUtils.isEmpty(configData)) {
                                Map<String, String> dataMap = parseParams(configData);
                                if (dataMap != null) {
                                    adxData = (String) dataMap.get("adx");
                                }
                            }
                        } catch (Throwable th) {
                        }
                        // When the body parses and has a non-empty adx field, only that field is
                        // saved; otherwise the raw body is saved.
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

    /** The fields of a "name=value&..." body. */
    public static Map<String, String> parseParams(String body) {
        Map<String, String> params = new HashMap<>();
        // Pairs without '=' or with an empty name are skipped, and each value is split at the
        // first '='; a later duplicate name overwrites an earlier one. For example, k=a=b&x&=y
        // gives {k: a=b}.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(Uri.decode(pair.substring(0, eq).trim()), Uri.decode(pair.substring(eq + 1).trim()));
            }
        }
        return params;
    }
}
