/* Stand-in for the AnyThink mediation SDK (com.anythink): only what the custom network adapters use. */
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

/** Base of every custom network adapter: the mediation calls internalLoad, the adapter reports to mLoadListener. */
public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;
    /** Milliseconds the mediation waits for a load. */
    protected int mFetchAdTimeout = 5000;

    public abstract String getNetworkName();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkPlacementId();

    public abstract void destory();

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra);

    public boolean isAdReady() {
        return false;
    }

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATBiddingListener biddingListener) {
        return false;
    }

    public final void internalLoad(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra, ATCustomLoadListener listener) {
        mLoadListener = listener;
        loadCustomNetworkAd(context, serverExtra, localExtra);
    }

    protected void notifyATLoadFail(String errorCode, String errorMsg) {
        if (mLoadListener != null) {
            mLoadListener.onAdLoadError(errorCode, errorMsg);
        }
    }
}
