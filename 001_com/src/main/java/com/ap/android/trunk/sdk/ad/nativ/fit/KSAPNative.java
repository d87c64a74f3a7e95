/*
 * Adapts the kuaishou native ad, obtained from AdManager under that name, to the APNativeBase
 * contract. loadAd builds a JSON config holding the slot's placement id under "posId", creates the
 * ad with a listener and then starts loading. The listener maps numeric callback codes onto
 * success, failure and click, and onto the fit listener's close, present, show and finished
 * events. The content getters, video controls, view binding and lifecycle calls all cast getAd()
 * to AdNative and forward to it, so they expect getAd() to return an AdNative.
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.nativ.fit.controller.KSAPVideoController;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KSAPNative extends APNativeBase {
    private static final String TAG = KSAPNative.class.getSimpleName();

    /**
     * Created lazily by doGetVideoController and reused for the life of this instance.
     */
    private KSAPVideoController videoController;

    public KSAPNative(final APBaseAD.ADType adType, final APBaseAD.BidView slot, final String appId,
                      final String average, final APNativeFitListener listener) {
        super(adType, slot, appId, average, listener);
    }

    @Override
    public void onResume() {
        // The base class resumes first, then the underlying ad is told to resume.
        super.onResume();
        ((AdNative) getAd()).onResume();
    }

    @Override
    protected void loadAd() {
        final JSONObject json = new JSONObject();

        try {
            json.put("posId", getSlot().getPlacementId());
        } catch (final JSONException e) {
            // If adding the placement id fails, the error is logged and passed to CoreUtils, and
            // creation still goes ahead with the JSON as it stands.
            LogUtils.e(TAG, e.toString(), e);
            CoreUtils.handleExceptions(e);
        }

        final AdNative ksNative = AdManager.getInstance().getAdNative("kuaishou");

        // The listener is registered through create before loadAd is called below, so callbacks
        // raised by loading have a receiver.
        ksNative.create(getContext(), json.toString(), new AdListener() {
            @Override
            public void onCallback(int msg, String data) {
                switch (msg) {
                    case 10000: {
                        // Code 10000 reports success with the ksNative object itself.
                        callbackSuccess(ksNative);
                        break;
                    }
                    case 10002: {
                        // The failure reason is the fixed prefix "51002" with the callback's data
                        // string appended directly, so data "x" gives "51002x".
                        callbackFail("51002" + data);
                        break;
                    }

                    case 10005: {
                        callbackClick();
                        break;
                    }
                    case 10007: {
                        // Close, present, show and finished codes go straight to the fit listener
                        // with this adapter as the source; only present also passes data along.
                        getListener().onAdClose(KSAPNative.this);
                        break;
                    }
                    case 10008: {
                        getListener().onAdPresent(KSAPNative.this, data);
                        break;
                    }
                    case 10001: {
                        getListener().onAdShow(KSAPNative.this);
                        break;
                    }
                    case 10010: {
                        getListener().onAdFinished(KSAPNative.this);
                        break;
                    }
                    // Any other code is ignored.
                    default:
                        break;
                }
            }
        });

        ksNative.loadAd();
    }

    /**
     * Returns the same video view as getVideoSurface.
     */
    public View isLoadLimited() {
        return ((AdNative) getAd()).doGetVideoView();
    }

    @Override
    protected APNativeVideoController doGetVideoController() {
        // Only the first call constructs the controller; later calls return the same one.
        if (CoreUtils.isEmpty(videoController)) {
            videoController = new KSAPVideoController(this);
        }

        return videoController;
    }

    @Override
    protected boolean doCheckVideo() {
        return ((AdNative) getAd()).doCheckIsVideoADType();
    }

    public View getVideoSurface() {
        return ((AdNative) getAd()).doGetVideoView();
    }

    @Override
    protected String doGetIconUrl() {
        return ((AdNative) getAd()).doGetIconUrl();
    }

    @Override
    protected String doGetImageUrl() {
        return ((AdNative) getAd()).doGetImageUrl();
    }

    @Override
    protected String doGetDesc() {
        return ((AdNative) getAd()).doGetDesc();
    }

    @Override
    protected String doGetTitle() {
        return ((AdNative) getAd()).doGetTitle();
    }

    @Override
    protected String doGetActionText() {
        return ((AdNative) getAd()).doGetActionText();
    }

    @Override
    protected void onShown() {

    }

    @Override
    protected String getPlatformName() {
        return "kuaishou_native";
    }

    @Override
    protected View createView(ViewGroup rootLayout, int screenWidth, int type) {
        return null;
    }

    public void pauseVideo() {
        // Pause, resume and mute do nothing unless isVideo() is true, so non-video ads are never
        // asked to control playback.
        if (isVideo()) {
            ((AdNative) getAd()).doVideoPause();
        }
    }

    public void resumeVideo() {
        if (isVideo()) {
            ((AdNative) getAd()).doVideoResume();
        }
    }

    @Override
    public void release() {
        // The base class releases first; then the underlying ad is destroyed.
        super.release();
        ((AdNative) getAd()).destroyAd();
    }

    /**
     * Registration is left entirely to the ad's own interaction registration.
     */
    @Override
    protected void doRegisterView(ViewGroup rootLayout) {
        ((AdNative) getAd()).doRegisterViewForInteraction(rootLayout);
    }

    @Override
    protected void doBindAdToView(final APAdNativeAdContainer contentView, final List<View> clickableViews) {
        ((AdNative) getAd()).doBindAdToView(contentView, clickableViews);
    }

    public void setMute(final boolean mute) {
        if (isVideo()) {
            ((AdNative) getAd()).setMute(mute);
        }
    }
}
