/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;

/**
 * What the stand-in's ads share: a load answers on the main thread (an ad unit without an id
 * fails), a loaded ad is ready until shown.
 */
public abstract class GMBaseAd {
    protected final Activity activity;
    protected final String adUnitId;
    protected boolean ready;
    protected boolean destroyed;

    protected GMBaseAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    protected void answerLoad() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                if (adUnitId == null || adUnitId.isEmpty()) {
                    onLoadFail(new AdError(40001, "ad unit id is empty"));
                    return;
                }
                ready = true;
                onLoaded();
            }
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFail(AdError error);

    public boolean isReady() {
        return ready && !destroyed;
    }

    /** The stand-in's ads carry no price. */
    public GMAdEcpmInfo getShowEcpm() {
        return new GMAdEcpmInfo("0");
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
