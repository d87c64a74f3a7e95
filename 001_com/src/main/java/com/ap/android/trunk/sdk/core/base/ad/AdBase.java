package com.ap.android.trunk.sdk.core.base.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

/**
 * What every ad network wrapper shares: create, load and show run the wrapper's real* step, and
 * an exception there is reported to the listener as a failure instead of reaching the caller.
 */
public abstract class AdBase {
    public static final int CODE_LOAD_FAILED = 10002;
    public static final int CODE_SHOW_FAILED = 100021;
    private static final String TAG = "AdWrap";

    protected Context context;
    protected Activity activity;
    protected AdListener listener;
    protected String sdkName;
    protected String deeplinkShowTips;
    protected boolean mute;

    public abstract void initPlugin();

    protected abstract void realCreate(Context context, String params, AdListener listener) throws Exception;

    protected abstract void realLoadAd() throws Exception;

    protected void realShowAd(Object adContainer) throws Exception {
    }

    public final void create(Context context, String params, AdListener listener) {
        this.context = context;
        this.listener = listener;
        try {
            initPlugin();
            realCreate(context, params, listener);
        } catch (Exception e) {
            fail(CODE_LOAD_FAILED, e);
        }
    }

    public final void loadAd() {
        try {
            realLoadAd();
        } catch (Exception e) {
            fail(CODE_LOAD_FAILED, e);
        }
    }

    /**
     * adContainer is the ViewGroup or Activity the network shows its ad in.
     */
    public final void showAd(Object adContainer) {
        try {
            realShowAd(adContainer);
        } catch (Exception e) {
            fail(CODE_SHOW_FAILED, e);
        }
    }

    private void fail(int code, Exception e) {
        LogUtils.w(TAG, sdkName + " " + getClass().getSimpleName() + " failed", e);
        if (listener != null) {
            listener.onCallback(code, e.toString());
        }
    }

    void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDeeplinkShowTips(String tips) {
        this.deeplinkShowTips = tips;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /** The ad's view, for networks that render one; null otherwise. */
    public View getView() {
        return null;
    }

    public void onResume() {
    }

    public void destroyAd() {
    }
}
