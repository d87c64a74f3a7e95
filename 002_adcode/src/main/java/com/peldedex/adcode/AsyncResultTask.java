package com.peldedex.adcode;

import android.text.TextUtils;

/**
 * Keeps a config answer in the config cache: from a 200 answer the field of the given name, or the whole
 * body when it has none, is saved (BaseConfigCache.saveValue checks it first).
 */
public class AsyncResultTask implements Runnable {
    public final HttpAdLoader loader;
    public final AdResult result;
    public final String name;

    public AsyncResultTask(HttpAdLoader loader, AdResult result, String name) {
        this.loader = loader;
        this.result = result;
        this.name = name;
    }

    @Override
    public void run() {
        if (result == null || result.code != 200 || !(result.body instanceof String)) {
            return;
        }
        String body = (String) result.body;
        if (TextUtils.isEmpty(body)) {
            return;
        }
        String value = HttpAdLoader.parseParams(body).get(name);
        loader.saveValue(TextUtils.isEmpty(value) ? body : value);
    }
}
