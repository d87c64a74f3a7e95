/*
 * Runnable that overwrites the loader's cached config with AdConfigKeys.defaultConfig whenever the
 * two strings differ, and swallows any error.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

public class ConfigSyncTask implements Runnable {

    public final HttpAdLoader source;

    public ConfigSyncTask(HttpAdLoader cache) {
        this.source = cache;
    }

    @Override
    public void run() {
        try {
            if (!TextUtils.equals(source.cachedValue,AdConfigKeys.defaultConfig)) {
                // 表示缓存的配置与 默认配置不一致
                source.saveValue(AdConfigKeys.defaultConfig);
            }
        } catch (Throwable e) {

        }
    }
}
