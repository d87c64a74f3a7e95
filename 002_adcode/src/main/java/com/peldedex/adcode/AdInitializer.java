/*
 * Starts the ad SDK once and reports readiness to each caller. init submits a single InitTask
 * whose future is shared. Every init call also queues an InitCallbackTask, which waits up to five
 * seconds on that future and then reports success if a config is held. InitTask wires event
 * dispatch and helpers, then loads the cached config from preferences and fetches a fresh one: in
 * the background when a cached one exists, inline otherwise. saveConfig holds the current
 * AdResponse and records its order id once; fetchAndSaveConfig persists a changed response under
 * adx_init_cf.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdInitializer implements AdProvider {

    /**
     * AdxConfigCache for this appId; both the cache path and the network path push the response's
     * creatives into it.
     */
    public ConfigStore configStore;
    /**
     * Latest config kept by saveConfig. Non-null means init counts as successful, whether the
     * config came from the cache or the network.
     */
    public AdResponse adConfig;
    /**
     * Set by the first init call and never replaced, so later init calls wait on the same run.
     */
    public Future initFuture;
    public String appId;
    public final ExecutorService executor = ThreadPools.getCachedPool();

    public AdInitializer(String appId) {
        this.appId = appId;
        this.configStore = new AdxConfigCache(this.appId);
    }

    @Override
    public ConfigStore getConfigStore() {
        return this.configStore;
    }

    @Override
    public synchronized void init(Context context, InitCallback initCallback) {
        // Only the first call starts InitTask. Repeat calls only queue their own callback, which
        // waits on the run already in progress or already done.
        if (this.initFuture == null) {
            this.initFuture = this.executor.submit(new InitTask(context));
        }
        // The callback runs as a separate pool task, so init returns without blocking the caller
        // during the wait.
        this.executor.execute(new InitCallbackTask(initCallback));
    }

    public class InitTask implements Runnable {
        public Context context;

        public InitTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                // Routes every reported ad event code to AdDispatcher; this is installed before
                // the config is loaded.
                AdEventReporter2.InstanceHolder.instance.callback = new AdEventReporter2.EventCallback(){

                    @Override
                    public void onEvent(Context context, int i, AdInfo adData) {
                        AdDispatcher.Holder.INSTANCE.dispatchAction(i);
                    }
                };
                AppLifecycle.init( this.context);
                ActivityTracker.init( this.context);
                ((AdnTokenProvider) AdnTokenConfig.initializer).initialize(this.context);

                SkipKeyStore.loadKeys();

                ThreadPools.getCachedPool().execute(new Runnable(){

                    @Override
                    public void run() {
                        UserAgentHelper.getUserAgent( InitTask.this.context);
                    }
                });
                // With a cached config the task finishes at once and the network refresh runs on
                // the executor. Without one, the fetch runs here, inside the five-second window
                // the callback waits for.
                if (AdInitializer.loadCachedConfig(AdInitializer.this)) {
                    AdInitializer.this.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            AdInitializer.fetchAndSaveConfig(AdInitializer.this);
                        }
                    });
                } else {
                    AdInitializer.fetchAndSaveConfig( AdInitializer.this);
                }
            } catch (Throwable th) {
            } finally {
                // Runs even when any step above threw, so AdConfigLoader2 is started on every init
                // run.
                try {
                    new AdConfigLoader2(AdInitializer.this.appId).loadConfigAsync();
                } catch (Throwable th) {
                }
            }
        }

    }

    public class InitCallbackTask implements Runnable {
        public InitCallback callback;

        public InitCallbackTask(InitCallback initCallback) {
            this.callback = initCallback;
        }

        @Override
        public void run() {
            boolean timedOut = false;
            try {
                if (AdInitializer.this.initFuture != null) {
                    // Waits at most 5000 ms. A timeout sets the flag; any other failure falls
                    // through with timedOut still false.
                    AdInitializer.this.initFuture.get(5000, TimeUnit.MILLISECONDS);
                }
            } catch (TimeoutException e) {
                timedOut = true;
            } catch (Throwable th) {
            }
            try {
                if (this.callback != null) {
                    // Success is judged by hasConfig alone, so a config saved before this check
                    // wins over a timeout. Otherwise 100021 marks a timed-out wait and 100022 any
                    // other outcome.
                    if (AdInitializer.hasConfig(AdInitializer.this)) {
                        this.callback.onSuccess();
                    } else if (timedOut) {
                        this.callback.onError(100021, "init time out");
                    } else {
                        this.callback.onError(100022, "init fail");
                    }
                }
            } catch (Throwable e2) {
                // If the callback itself throws, it is told once more with 100030; a throw from
                // that second call is swallowed.
                try {
                    if (this.callback != null) {
                        this.callback.onError(100030, "init unknown error");
                    }
                } catch (Throwable th2) {
                }
            }
        }
    }

    /**
     * Replaces the held config only for a non-null response, then returns whatever is held. A null
     * input therefore returns the previous config, or null before any has been held.
     */
    public final AdResponse saveConfig(AdResponse adResponse) {
        if (adResponse != null) {
            this.adConfig = adResponse;
            String oid = adResponse.orderId;
            try {
                // The order id goes to DeviceIdentity and to preferences only while both fields
                // are empty, so the first non-empty oid wins. The class lock keeps two concurrent
                // saves from both writing.
                if (!TextUtils.isEmpty(oid)) {
                    Context context = AdSdkState.appContext;
                    synchronized (DeviceIdentity.class) {
                        if (TextUtils.isEmpty(DeviceIdentity.oidCache) && TextUtils.isEmpty(DeviceIdentity.oidValue)) {
                            DeviceIdentity.oidValue = oid;
                            DeviceIdentity.oidCache = oid;
                            AdUtils.putString(context, "oid", oid);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return this.adConfig;
    }

    /**
     * Parses the stored raw JSON into the held config and pushes its creatives into the config
     * store. Returns true only when every step succeeds; any failure returns false, and InitTask
     * then fetches inline.
     */
    public static boolean loadCachedConfig(AdInitializer adInitializer) {
        AdBuilderProvider store;
        try {
            store = AdReporter.openStore(AdSdkState.appContext, "_peldedex_sdk_ad_adx");
            Map<String, AdProvider> providers = AdProviders.registry;
        } catch (Throwable e) {
            return false;
        }
        SharedPrefsProvider prefs = (SharedPrefsProvider) store;
        try {
            String cachedConfig = prefs.getDecryptedString("adx_init_cf", null);
            if (TextUtils.isEmpty(cachedConfig)) {
                return false;
            }
            // Because saveConfig returns the held config, a null here means the parse gave nothing
            // and no config was held before.
            AdResponse adData = adInitializer.saveConfig( AdResponse.parse(cachedConfig));
            if (adData == null) {
                // The cached value could not be used, drop it
                ((PreferencesEditor) prefs.getBuilder()).addKey("adx_init_cf").isValid();
                return false;
            }
            ((AdxConfigCache) adInitializer.configStore).updateConfig( adData.creatives);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasConfig(AdInitializer adInitializer) {
        return adInitializer.adConfig != null;
    }

    /**
     * On a SUCCESS status, refreshes creatives, holds the response and writes its raw JSON to
     * preferences, unless that text matches the previously held response. Any other status or
     * exception ends the method without writing.
     */
    public static void fetchAndSaveConfig(AdInitializer adInitializer) {
        Result2 result;
        try {
            result = new DeviceReportRequest( adInitializer.appId).execute();
            if (result.status == Result2.Status.SUCCESS) {
                ((AdxConfigCache) adInitializer.configStore).updateConfig( ((AdResponse) result.data).creatives);
            } else {
                return;
            }
        } catch (Throwable th) {
            return;
        }
        AdBuilderProvider store;
        AdResponse adData;
        try {
            adData = (AdResponse) result.data;
            if (adData == null) {
                return;
            }
            AdResponse cached = adInitializer.adConfig;
            // The old text must be read before saveConfig replaces adConfig, since comparing
            // afterwards would always match. For example, fetched JSON identical to the cached
            // JSON returns here without a write.
            String oldRawJson = null;
            if (cached != null) {
                oldRawJson = cached.rawJson;
            }
            AdResponse saved = adInitializer.saveConfig( adData);
            if (oldRawJson != null && TextUtils.equals(oldRawJson, saved.rawJson)) {
                return;
            }
            store = AdReporter.openStore(AdSdkState.appContext, "_peldedex_sdk_ad_adx");
        } catch (Throwable th) {
            return;
        }
        try {
            AdBuilderProvider.Builder editor = ((SharedPrefsProvider) store).getBuilder();
            Map<String, AdProvider> providers = AdProviders.registry;
            ((PreferencesEditor) editor).addEntry("adx_init_cf", adData.rawJson).isValid();
        } catch (Throwable th) {
        }
    }
}
