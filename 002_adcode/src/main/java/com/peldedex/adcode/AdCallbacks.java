package com.peldedex.adcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The loader a config cache (BaseConfigCache) is refreshed with. A refresh runs on the main looper once
 * isAllowed, and asks the cache (Listener.onUpdate, with the failures so far) to check its value; the cache
 * answers load (the value holds: the time is kept and the failures cleared) or reload (it failed: the failure
 * is counted and the refresh tried again after a minute per failure). Time and failures are kept under the
 * store's long and int keys.
 */
public abstract class AdCallbacks {

    public interface Listener {
        void onUpdate(int failures);
    }

    public static final long RETRY_DELAY = 60000L;

    public final Context context;
    public final RemoteValidator validator;
    public final SharedPrefsStore3 store;
    public Listener callback;
    public final Handler handler;
    public boolean destroyed;
    public boolean waiting;
    public boolean started;
    public long lastUpdateTime;

    public AdCallbacks(Context context, RemoteValidator validator, SharedPrefsStore3 store) {
        this.context = context;
        this.validator = validator;
        this.store = store;
        this.lastUpdateTime = store.prefs().getLong(store.getLongKey(), 0L);
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                runRefresh();
            }
        };
    }

    /** Whether a refresh may run now. */
    public abstract boolean isAllowed();

    public int getFailures() {
        return store.prefs().getInt(store.getIntKey(), 0);
    }

    public void runRefresh() {
        started = false;
        waiting = false;
        if (!destroyed && callback != null) {
            callback.onUpdate(getFailures());
        }
    }

    public void load() {
        lastUpdateTime = System.currentTimeMillis();
        store.prefs().edit().putLong(store.getLongKey(), lastUpdateTime).putInt(store.getIntKey(), 0).apply();
    }

    public void reload() {
        int failures = getFailures() + 1;
        store.prefs().edit().putInt(store.getIntKey(), failures).apply();
        if (!destroyed) {
            handler.sendEmptyMessageDelayed(0, RETRY_DELAY * failures);
        }
    }
}
