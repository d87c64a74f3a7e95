/* Stand-in for the Octopus ad SDK (com.alratec.ad): only what the AnyThink adapters use. Loads answer on the main
   thread: an empty slot id fails with code 1, any other slot gets an ad priced 100 (fen). */
package com.alratec.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** What every Octopus ad kind shares: the slot, the price and the load round trip. */
abstract class AdBase {
    static final int PRICE = 100;
    final String slotId;
    boolean loaded;
    boolean destroyed;

    AdBase(String slotId) {
        this.slotId = slotId;
    }

    void requestAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            if (TextUtils.isEmpty(slotId)) {
                onFailed(1);
            } else {
                loaded = true;
                onLoaded();
            }
        });
    }

    abstract void onLoaded();

    abstract void onFailed(int errorCode);

    public int getPrice() {
        return loaded ? PRICE : 0;
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    public void destroy() {
        destroyed = true;
    }
}
