/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jd.ad.sdk.dl.model.JADAdLoad;
import com.jd.ad.sdk.dl.model.JADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

/** Loads through JADAdLoad; showAd reports the exposure, until destroyed. */
public class JADInterstitial {
    private final Context context;
    private final JADSlot slot;
    private JADInterstitialListener listener;
    private View adView;

    public JADInterstitial(Context context, JADSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void loadAd(JADInterstitialListener adListener) {
        this.listener = adListener;
        JADAdLoad.load(context, slot, new JADAdLoad.Events() {
            @Override
            public void onLoadSuccess() {
                if (listener != null) listener.onLoadSuccess();
            }

            @Override
            public void onLoadFailure(int code, String msg) {
                if (listener != null) listener.onLoadFailure(code, msg);
            }

            @Override
            public void onRenderSuccess(View view) {
                adView = view;
                if (listener != null) listener.onRenderSuccess(view);
            }

            @Override
            public void onExposure() {
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onClick();
            }
        });
    }

    public void showAd(Activity activity) {
        if (adView != null && listener != null) {
            listener.onExposure();
        }
    }

    public JADExtra getExtra() {
        return new JADExtra();
    }

    public void destroy() {
        listener = null;
        adView = null;
    }
}
