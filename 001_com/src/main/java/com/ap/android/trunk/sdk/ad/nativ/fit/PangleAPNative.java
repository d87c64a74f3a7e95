/*
 * Adapts the pangle native ad from AdManager to APNativeBase. loadAd stores the ad in the adNative
 * field, passes the slot's placement id under "pos_id", and registers a listener that turns
 * callback codes into success, failure and click, and into the fit listener's show, close,
 * finished, video and present events. On the success code, banner and interstitial types are first
 * checked for image or icon URLs and routed through loadIcon or loadImage, while every other type
 * succeeds at once. Content getters read adNative directly, whereas video control and view binding
 * go through getAd().
 */
package com.ap.android.trunk.sdk.ad.nativ.fit;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.nativ.APAdNativeAdContainer;
import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.nativ.fit.controller.PangleVideoController;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PangleAPNative extends APNativeBase {
    private PangleVideoController videoController;
    /**
     * Assigned only in loadAd; doCheckVideo, getVideoLength and the text and URL getters
     * dereference it, so they need loadAd to have run first.
     */
    private AdNative adNative;

    public PangleAPNative(final APBaseAD.ADType adType, final APBaseAD.BidView slot, final String appId, final String average, final APNativeFitListener listener) {
        super(adType, slot, appId, average, listener);
    }

    /**
     * Returns the ad's video view, read through getAd() rather than the adNative field.
     */
    public View isLoadLimited() {

        return ((AdNative)getAd()).doGetVideoView();
    }

    @Override
    protected APNativeVideoController doGetVideoController() {
        // Only the first call constructs the controller; later calls reuse it.
        if (CoreUtils.isEmpty(videoController)) {
            videoController = new PangleVideoController(this);
        }

        return videoController;
    }

    @Override
    protected boolean doCheckVideo() {
        return adNative.doCheckIsVideoADType();
    }

    public double getVideoLength() {
        return adNative.doGetVideoLength();
    }
    @Override
    protected String doGetIconUrl() {
        return adNative.doGetIconUrl();
    }

    @Override
    protected String doGetImageUrl() {
        return adNative.doGetImageUrl();
    }

    @Override
    protected String doGetDesc() {
        return adNative.doGetDesc();
    }

    @Override
    protected String doGetTitle() {
        return adNative.doGetTitle();
    }

    @Override
    protected  String doGetActionText(){
        return adNative.doGetActionText();
    }


    public void pauseVideo() {
        // Playback calls are skipped unless isVideo() is true.
        if (isVideo()){
            ((AdNative)getAd()).doVideoPause();
        }
    }
    public void resumeVideo() {
        if (isVideo()){
            ((AdNative)getAd()).doVideoResume();
        }
    }

    @Override
    protected void onShown() {

    }

    @Override
    protected String getPlatformName() {
        return "pangle";
    }

    @Override
    protected void loadAd() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pos_id", getSlot().getPlacementId());
        } catch (JSONException e) {
            // A failure to add the placement id is only printed; creation continues with the JSON
            // as it stands.
            e.printStackTrace();
        }
        adNative = AdManager.getInstance().getAdNative("pangle");
        adNative.create(getContext(), jsonObject.toString(), new AdListener() {
            @Override
            public void onCallback(int msg, String data) {
                switch (msg) {
                    case 10000:
                        // Banner: fails with "51002" when there is neither an image URL nor an
                        // icon from getIconUrl(); with only an icon, loadIcon runs; whenever an
                        // image URL exists, loadImage runs. The icon check goes through
                        // getIconUrl(), not adNative.doGetIconUrl().
                        if (APBaseAD.ADType.AD_TYPE_BANNER.getValue().equals(getAdType().getValue())) {
                            if (TextUtils.isEmpty(adNative.doGetImageUrl()) && TextUtils.isEmpty(getIconUrl())) {
                                callbackFail("51002");
                            } else if (TextUtils.isEmpty(adNative.doGetImageUrl())) {
                                loadIcon(getContext(), adNative);
                            } else {
                                loadImage(getContext(), adNative);
                            }
                        } else if (APBaseAD.ADType.AD_TYPE_INTERSTITIAL.getValue().equals(getAdType().getValue())) {
                            // Interstitial requires an image URL; an empty one fails with "51002",
                            // otherwise loadImage runs.
                            if (TextUtils.isEmpty(adNative.doGetImageUrl())) {
                                callbackFail("51002");
                            } else {
                                loadImage(getContext(), adNative);
                            }
                        } else {
                            // All other ad types report success immediately with adNative.
                            callbackSuccess(adNative);
                        }
                        break;
                    case 10002:
                        // The failure reason is "51002" with the data string appended directly.
                        callbackFail("51002" + data);
                        break;
                    case 100024:
                        getListener().onAdShow(PangleAPNative.this);
                        break;
                    case 10005:
                        callbackClick();
                        break;
                    case 10007:
                        getListener().onAdClose(PangleAPNative.this);
                        break;
                    case 10010:
                        getListener().onAdFinished(PangleAPNative.this);
                        break;
                    case 10011:
                        getListener().onVideoPlay(PangleAPNative.this);
                        break;
                    case 10015:
                        // The data string is parsed as an int before it reaches onVideoError.
                        getListener().onVideoError(PangleAPNative.this, Integer.parseInt(data));
                        break;
                    case 10016:
                        getListener().onVideoPlayFinish(PangleAPNative.this);
                        break;
                    case 10008:
                        // Unlike the kuaishou adapter, present is forwarded with null rather than
                        // the callback data.
                        getListener().onAdPresent(PangleAPNative.this, null);
                        break;
                    // Codes not listed are ignored.
                    default:
                        break;
                }
            }
        });
        // Loading starts only after create has registered the listener.
        adNative.loadAd();
    }

    @Override
    protected void doRegisterView(ViewGroup rootLayout) {
        // Binding is skipped when no ad is held; otherwise rootLayout serves as both the container
        // and the only clickable view.
        if (getAd() != null) {
            ((AdNative) getAd()).doBindAdToView(rootLayout, Arrays.asList(new View[]{rootLayout}));
        }
    }

    @Override
    protected void doBindAdToView(final APAdNativeAdContainer contentView, final List<View> clickableViews) {
        ((AdNative)getAd()).doBindAdToView(contentView, clickableViews);
    }

    @Override
    protected View createView(ViewGroup rootLayout, int screenWidth, int type) {
        return null;
    }
}
