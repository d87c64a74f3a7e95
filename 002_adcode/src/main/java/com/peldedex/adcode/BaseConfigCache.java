/*
 * Template for one string setting that is held in memory and persisted through SharedPrefsStore3.
 * Subclasses supply the default, how to pull the value out of raw stored text, and what to do when
 * it changes. initialize must run first: it builds the store, validator and loader and pre-reads
 * the stored raw string. refresh schedules a reload no sooner than five minutes after the loader's
 * last update. saveValue verifies a value, applies it, and either stores the raw text or deletes
 * it when the value equals the default.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

/**
 * 配置缓存基类
 * 提供统一的缓存和配置管理功能
 */
public abstract class BaseConfigCache implements CacheListener, AdCallbacks.Listener {
    
    /**
     * 缓存存储实例
     */
    public SharedPrefsStore3 cacheStore;
    
    /**
     * 内存缓存的值
     */
    public String cachedValue;
    
    /**
     * SDK配置验证器
     */
    public RemoteValidator sdkConfig;
    
    /**
     * 加载器
     */
    public AdCallbacks loader;

    public BaseConfigCache() {
        // getDefaultValue runs from the constructor, before the subclass's own field initializers,
        // so it must not rely on them.
        this.cachedValue = getDefaultValue();
    }

    /**
     * 获取当前值，为空时返回默认值
     */
    public String resolveValue() {
        // A null or empty cached value falls back to the default.
        return !TextUtils.isEmpty(cachedValue) ? cachedValue : getDefaultValue();
    }

    /**
     * 获取默认值
     * @return 默认值字符串
     */
    public abstract String getDefaultValue();

    /**
     * 从原始字符串中提取值
     * @param raw 原始字符串
     * @return 提取后的值
     */
    public abstract String extractValue(String raw);

    /**
     * 初始化缓存
     * @param context 上下文
     */
    public void initialize(Context context) {
        try {
            // A null context throws here, and the catch skips the rest, leaving cacheStore,
            // sdkConfig and loader null.
            Context appContext = context.getApplicationContext();
            cacheStore = createStore(appContext);
            sdkConfig = createValidator(appContext);
            loader = createLoader(appContext, sdkConfig, cacheStore);
            // 预读一次
            String cached = AdUtils.readString(cacheStore.context, cacheStore.getStringKey());
            if (!TextUtils.isEmpty(cached)) {
                cachedValue = extractValue(cached);
            }
            onInitialized(appContext);
        } catch (Throwable t) {
            // 忽略初始化异常
        }
    }

    /**
     * 刷新配置
     */
    public void refresh() {
        try {
            if (loader != null) {
                AdCallbacks s = loader;
                // Skips a destroyed loader, one waiting for permission, or one already started;
                // started is set before scheduling, so repeated calls do nothing while it stays
                // set.
                if (!s.destroyed && !s.waiting && !s.started) {
                    s.started = true;
                    s.handler.removeCallbacksAndMessages(null);
                    if (!s.isAllowed()) {
                        // When not allowed, the loader is only marked waiting and nothing is
                        // scheduled.
                        s.waiting = true;
                    } else {
                        // Waits out the rest of a 300000 ms window since lastUpdateTime; example:
                        // an update 120000 ms ago gives a delay of 180000, and one 400000 ms ago
                        // gives 0, so the reload runs now.
                        long delay = System.currentTimeMillis() - s.lastUpdateTime;
                        if (delay >= 300000) {
                            delay = 0L;
                        } else {
                            delay = 300000 - delay;
                        }
                        // Clamps the delay to 0..300000; a lastUpdateTime in the future gives a
                        // negative elapsed time and a delay above 300000, which is capped.
                        if (delay < 0) {
                            delay = 0L;
                        } else if (delay > 300000) {
                            delay = 300000;
                        }
                        if (delay == 0L) {
                            s.runRefresh();
                        } else {
                            // Sends message 0 to the loader's handler after the delay;
                            // removeCallbacksAndMessages above has already dropped any earlier
                            // pending message.
                            s.handler.sendEmptyMessageDelayed(0, delay);
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // 忽略刷新异常
        }
    }

    /**
     * 保存值
     * @param raw 要保存的原始值
     * @return 是否保存成功
     */
    public boolean saveValue(String raw) {
        try {
            String value = extractValue(raw);
            // A rejected value returns false and leaves memory and storage untouched; if
            // initialize never set sdkConfig, this throws into the catch and also returns false.
            if (this.sdkConfig.verifyRemoteValue(value, this.sdkConfig.host, this.sdkConfig.path)) {
                // An unchanged value returns true without calling applyValue or touching storage.
                if (TextUtils.equals(value, cachedValue)) {
                    return true; // 值相同，无需更新
                }

                cachedValue = value;
                applyValue(value);

                // The default is not persisted, so a later initialize finds nothing and keeps the
                // default from the constructor.
                if (TextUtils.equals(value, getDefaultValue())) {
                    // 当值等于默认值时，清除缓存
                    SharedPrefsStore3 cacheStore = this.cacheStore;
                    AdUtils.removeString(cacheStore.context, cacheStore.getStringKey());
                } else {
                    // 保存值到缓存
                    SharedPrefsStore3 cacheStore = this.cacheStore;
                    // The raw text is stored rather than the extracted value, because initialize
                    // runs extractValue on what it reads back.
                    if (raw != null) {
                        AdUtils.writeString(cacheStore.context, cacheStore.getStringKey(), raw);
                    } else {
                        AdUtils.removeString(cacheStore.context, cacheStore.getStringKey());
                    }
                }
                return true;
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    public abstract void applyValue(String value);
    public abstract void onInitialized(Context context);
}
