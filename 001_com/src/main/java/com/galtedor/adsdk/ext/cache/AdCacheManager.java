package com.galtedor.adsdk.ext.cache;

import android.content.Context;

import com.alimm.tanx.ui.TanxSdk;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.model.AdConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Ads kept between the screens that load and show them (by key), and the set-up of the Tanx SDK whose ads are
 * cached under wifi (init with the source's app id, once).
 */
public class AdCacheManager {
    private static final AdCacheManager instance = new AdCacheManager();
    private final Map<String, Object> ads = new ConcurrentHashMap<>();
    private boolean tanxReady;

    public static AdCacheManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, AdConfig config) {
        if (tanxReady || context == null || config == null) {
            return;
        }
        tanxReady = TanxSdk.init(context.getApplicationContext(), config.getAppId());
        AdLog.info("galtedor_tanx", "tanx init " + tanxReady);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return key == null ? null : (T) ads.get(key);
    }

    public void put(String key, Object ad) {
        if (key == null) {
            return;
        }
        if (ad == null) {
            ads.remove(key);
        } else {
            ads.put(key, ad);
        }
    }
}
