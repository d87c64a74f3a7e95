package com.peldedex.adcode;

public class ConfigLoadCallback implements ValueCallback {
    public final TypedMarker<ConfigData> callback;

    public ConfigLoadCallback(final TypedMarker<ConfigData> callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object obj) {
        // A null result is ignored. Exceptions from the handler are swallowed.
        ConfigData data = (ConfigData) obj;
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
