package com.ap.android.trunk.sdk.ad.api;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the ads served by the SDK's own ad API. Each live ad is found by its request id, so
 * that an install of the app it advertised reaches it.
 */
public abstract class APIBaseAD {
    private static final Map<String, WeakReference<APIBaseAD>> byRequestId = new HashMap<>();

    protected APIBaseAD(String requestId) {
        synchronized (byRequestId) {
            byRequestId.put(requestId, new WeakReference<>(this));
        }
    }

    public static APIBaseAD findByRequestId(String requestId) {
        synchronized (byRequestId) {
            WeakReference<APIBaseAD> ref = byRequestId.get(requestId);
            return ref == null ? null : ref.get();
        }
    }

    /** The app this ad advertised and the SDK downloaded has been installed. */
    public abstract void onApkInstalled(String packageName, String requestId);
}
