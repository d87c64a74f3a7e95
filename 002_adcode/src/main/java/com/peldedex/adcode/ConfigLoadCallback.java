package com.peldedex.adcode;

public class ConfigLoadCallback implements ValueCallback {
    public final TypedMarker<ConfigCacheEntry> callback;

    public ConfigLoadCallback(final TypedMarker<ConfigCacheEntry> callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object obj) {
        // A null result is ignored. Exceptions from the handler are swallowed.
        ConfigCacheEntry data = (ConfigCacheEntry) obj;
        if (data != null) {
            try {
                if (callback != null) {
                    ((ConfigLoadListener) callback).handle(data);
                }
            } catch (Throwable th) {
            }
        }
    }
}
