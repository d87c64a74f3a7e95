/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.splash;

import android.content.Context;
import android.view.View;

import com.jd.ad.sdk.dl.model.JADAdLoad;
import com.jd.ad.sdk.dl.model.JADExtra;
import com.jd.ad.sdk.dl.model.JADSlot;

/** Loads through JADAdLoad and hands its events to the listener until destroyed. */
public class JADSplash {
    private final Context context;
    private final JADSlot slot;
    private JADSplashListener listener;

    public JADSplash(Context context, JADSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void loadAd(JADSplashListener adListener) {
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
                if (listener != null) listener.onRenderSuccess(view);
            }

            @Override
            public void onExposure() {
                if (listener != null) listener.onExposure();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onClick();
            }
        });
    }

    public JADExtra getExtra() {
        return new JADExtra();
    }

    public JADExtra getJADExtra() {
        return new JADExtra();
    }

    public void destroy() {
        listener = null;
    }
}
