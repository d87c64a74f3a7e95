/* Stand-in for the Tanx ad SDK (com.alimm.tanx): only the members the project calls. */
package com.alimm.tanx.core.ad.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alimm.tanx.core.ad.ad.template.rendering.splash.ITanxSplashExpressAd;
import com.alimm.tanx.core.request.TanxAdSlot;
import com.alimm.tanx.core.request.TanxError;

import java.util.ArrayList;
import java.util.List;

/** Loads answer on the main thread: a slot with a pid gets splashes bidding 1000, one without gets error 10001. */
public class ITanxAdLoader {
    private final Context context;

    public interface OnAdLoadListener<T> {
        void onError(TanxError error);

        void onLoaded(List<T> ads);

        void onTimeOut();
    }

    public interface OnBiddingListener {
        void onResult(List list);
    }

    public ITanxAdLoader(Context context) {
        this.context = context;
    }

    /** timeout (ms) is the longest wait; this stand-in answers at once. */
    public void loadSplashAd(TanxAdSlot slot, OnAdLoadListener<ITanxSplashExpressAd> listener, long timeout) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slot == null || slot.getPid() == null || slot.getPid().isEmpty()) {
                listener.onError(new TanxError(10001, "pid empty"));
                return;
            }
            List<ITanxSplashExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) ads.add(new ITanxSplashExpressAd(context, 1000));
            listener.onLoaded(ads);
        });
    }

    public void biddingResult(List ads, OnBiddingListener listener) {
        if (listener != null) listener.onResult(ads);
    }
}
