/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.imp;

import android.content.Context;
import android.view.View;

import com.jd.ad.sdk.dl.model.JADAdLoad;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.work.JadPlacementParams;

/** What the stand-in's ads of this generation share: a load answers as JADAdLoad does, until destroyed. */
public abstract class JadAd {
    protected final Context context;
    protected final JadPlacementParams params;
    protected JadListener listener;
    protected View adView;

    protected JadAd(Context context, JadPlacementParams params, JadListener listener) {
        this.context = context;
        this.params = params;
        this.listener = listener;
    }

    public void loadAd() {
        JADSlot slot = new JADSlot.Builder().setSlotID(params != null ? params.placementId : null)
                .setSize(params != null ? params.width : 0, params != null ? params.height : 0).build();
        JADAdLoad.load(context, slot, new JADAdLoad.Events() {
            @Override
            public void onLoadSuccess() {
                if (listener != null) listener.onAdLoadSuccess();
            }

            @Override
            public void onLoadFailure(int code, String msg) {
                if (listener != null) listener.onAdLoadFailed(code, msg);
            }

            @Override
            public void onRenderSuccess(View view) {
                adView = view;
                if (listener != null) listener.onAdRenderSuccess(view);
            }

            @Override
            public void onExposure() {
                if (listener != null) listener.onAdExposure();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdClicked();
            }
        });
    }

    public void destroy() {
        listener = null;
        adView = null;
    }
}
