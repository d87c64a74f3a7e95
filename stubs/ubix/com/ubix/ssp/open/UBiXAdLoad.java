/* Stand-in for the UBiX ad SDK (com.ubix.ssp.open): only what the AnyThink adapters use. Init with an empty app id
   and loads of an empty placement fail; other loads answer on the main thread with one ad priced 100 (fen). */
package com.ubix.ssp.open;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** The load round trip every UBiX ad kind shares. */
public abstract class UBiXAdLoad {
    public static final int PRICE = 100;
    protected String placementId;
    protected boolean loaded;
    protected boolean destroyed;

    protected void request() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(placementId)) {
                onFailed(new AdError(4001, "placement id is empty"));
            } else {
                loaded = true;
                onLoaded();
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(AdError error);

    public long getPrice() {
        return loaded ? PRICE : 0;
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
