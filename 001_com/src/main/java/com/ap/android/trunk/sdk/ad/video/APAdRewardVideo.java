/*
 * Runs a reward-video ad slot: it loads ads from several ad platforms, picks one through the base
 * class, shows it and forwards its events to one listener. load() either parks this instance in
 * APAD's waiting queue until the SDK is initialised, or clears earlier results and starts loading
 * from the slot's AdConfig. loadPlatform sends each platform name to a loader that builds that
 * platform's adapter and turns its callbacks into base-class onAdLoaded, onAdLoadFailed and
 * onAdClicked calls or direct listener notifications. The loaded flag is set on load success and
 * cleared on dismiss, and it gates both a new load and presentWithViewContainer. The mute and
 * deeplink-tip fields are applied to the chosen ad in onShow.
 */
package com.ap.android.trunk.sdk.ad.video;

import android.app.Activity;
import android.support.annotation.Keep;
import android.util.Log;

import com.ap.android.trunk.sdk.ad.APAD;
import com.ap.android.trunk.sdk.ad.APBaseAD;
import com.ap.android.trunk.sdk.ad.activity.APIVideoADActivity;
import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.listener.APAdRewardVideoListener;
import com.ap.android.trunk.sdk.ad.nativ.fit.APIAPNative;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.ad.utils.DeepLinkChecker;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdManager;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class APAdRewardVideo extends APBaseAD {
    private static final String TAG = "AdVideo";
    private APAdRewardVideoListener listener;
    private Activity activity;
    /**
     * Set only in notifyLoadSuccess and cleared only in notifyDismiss, in both cases only when a
     * listener exists. presentWithViewContainer refuses to show while it is false, and load
     * refuses to start again while it is true.
     */
    private boolean loaded = false;
    private boolean mute = false;
    /**
     * Tip text stored by setDeeplinkTipWithTitle. onShow pushes it to the chosen ad only while
     * deeplinkTipSet is still false.
     */
    private String deeplinkTips;
    /**
     * True once setDeeplinkTipWithTitle has handed the tip to a chosen ad. It is reset to false
     * when that hand-off throws.
     */
    private boolean deeplinkTipSet = false;
    /**
     * Keeps load from putting this instance into APAD's waiting queue more than once while the SDK
     * is not yet initialised.
     */
    private AtomicBoolean requested = new AtomicBoolean(false);

    public APAdRewardVideo(String slotID, APAdRewardVideoListener listener) {
        super(slotID, ADType.AD_TYPE_VIDEO.getValue(), "ad_incentivized_retry_count", "ad_incentivized_retry_interval", "ad_incentivized");
        this.listener = listener;
        // Empties the base class's loaded-ad list before init runs.
        getLoadedAds().clear();

        init();
    }


    /**
     * loaded changes only when a listener exists. With a null listener it stays false, so every
     * later presentWithViewContainer call is rejected.
     */
    private void notifyLoadSuccess() {
        if (null != listener) {
            loaded = true;
            listener.onAPAdRewardVideoLoadSuccess(APAdRewardVideo.this);
        }
    }

    private void notifyPresentSuccess() {
        if (null != listener) {
            listener.onAPAdRewardVideoPresentSuccess(APAdRewardVideo.this);
        }
    }

    private void notifyClick() {
        if (null != listener) {
            listener.onAPAdRewardVideoClick(APAdRewardVideo.this);
        }
    }

    private void notifyPlayComplete() {
        if (null != listener) {
            listener.onAPAdRewardVideoDidPlayComplete(APAdRewardVideo.this);
        }
    }

    /**
     * Clearing loaded here is what lets the next load() through after the ad has been closed.
     */
    private void notifyDismiss() {
        if (null != listener) {
            loaded = false;
            listener.onAPAdRewardVideoDismiss(APAdRewardVideo.this);
        }
    }

    /**
     * Reports completion for the chosen ad's placement first and then for the slot, each in its
     * own try. If the first report throws (for example because no ad is chosen), the slot report
     * and the listener callback still run.
     */
    private void reportVideoComplete() {
        try {
            reportEvent(getChosenAd().getPlatform(), getChosenAd().getBidView().getPlacementId(), ADEvent.AD_EVENT_VIDEO_COMPLETE);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }

        try {
            reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_VIDEO_COMPLETE);
        } catch (Exception e) {
            LogUtils.w(TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }

        notifyPlayComplete();
    }

    @Override
    public void destroy() {
        // remove all loaded ad
        try {
            // Only APNativeBase objects, which loadAppicplayAd creates, are released. The other
            // platform adapters are just dropped when the list is cleared.
            for (LoadedAd ad : getLoadedAds()) {
                if (ad.getAd() instanceof APNativeBase) {
                    ((APNativeBase) ad.getAd()).release();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "destroy exception ");
            CoreUtils.handleExceptions(e);
        }
        // Runs outside the try, so the list is emptied even if a release throws part way.
        getLoadedAds().clear();
        super.destroy();
    }

    /**
     * The platform of the chosen ad decides readiness: appicplay and gdt count as ready once
     * chosen, while tick, inmobi, pangle and kuaishou ask their AdVideo adapter. With no chosen
     * ad, or no config for its platform, the result is false and the list is not changed.
     */
    public boolean isReady() {
        if (null != getChosenAd()) {
            LoadedAd ad = getChosenAd();
            BidView config = findConfig(ad.getPlatform());
            if (null != ad && null != config) {
                boolean ret = false;
                String posId = ad.getPlatform();
                switch (posId) {
                    case "appicplay":
                    case "gdt":
                        ret = true;
                        break;
                    case "tick":
                    case "inmobi":
                    case "pangle":
                    case "kuaishou":
                        ret = ((AdVideo) getChosenAd().getAd()).isReady();
                        break;
                    default:
                        break;
                }

                // An unknown platform falls through with ret false and is removed just like an
                // adapter that reports not ready.
                if (!ret) {
                    LogUtils.i(TAG, "loaded ad list is not empty but the chosen ad is not ready, remove it from the loaded ad list.");
                    removeLoadedAd(ad);
                    LogUtils.i(TAG, "remain loaded ad's list size is: " + getLoadedAds().size());
                }
                return ret;
            }
        }
        return false;
    }

    @Keep
    public void load() {
        // Before SDK init the call is queued at most once and returns without telling the listener
        // anything.
        if (!APCore.getInitSdkState().get()) {
            if (!requested.get()) {
                try {
                    APAD.getWaitingAds().put(this);
                    requested.set(true);
                } catch (Exception e) {
                    LogUtils.w(TAG, "load exception ", e);
                    CoreUtils.handleExceptions(e);
                }
            }
            return;
        }
        // A loaded ad must be dismissed, which clears loaded, before another load is accepted.
        if (loaded) {
            notifyLoadFail(51003, ErrorCodes.getErrorMsg(51003));
            return;
        }

        // Drops earlier results so that loadConfig starts collecting into an empty list.
        getLoadedAds().clear();
        loadConfig(AdConfig.forSlot(getContext(), getSlotID()));

        reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_REQUEST);

    }

    /**
     * Reports impression and video start for the chosen placement, plus a slot-level start, before
     * passing control on. SDK adapters receive the tip, the mute flag and the activity and show
     * themselves. appicplay ads are shown in APIVideoADActivity instead.
     */
    @Override
    protected void onShow() {
        LoadedAd ad = getChosenAd();
        reportEvent(ad.getPlatform(), ad.getBidView().getPlacementId(), ADEvent.AD_EVENT_IMPRESSION);
        reportEvent(ad.getPlatform(), ad.getBidView().getPlacementId(), ADEvent.AD_EVENT_VIDEO_START);

        reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_VIDEO_START);

        switch (ad.getPlatform()) {
            case "inmobi":
            case "pangle":
            case "gdt":
            case "tick":
            case "kuaishou":
                // Skipped when setDeeplinkTipWithTitle has already applied the tip to this ad.
                if (!deeplinkTipSet) {
                    ((AdVideo) ad.getAd()).setDeeplinkShowTips(deeplinkTips);
                }
                ((AdVideo) ad.getAd()).setMute(mute);
                ((AdVideo) ad.getAd()).showAd(activity);
                // For these platforms, present success or failure arrives later through the
                // adapter's callback codes, not from here.
                break;
            case "appicplay":
                if (!deeplinkTipSet) {
                    ((APIBaseAD) ((APNativeBase) ad.getAd()).getAd()).setDeeplinkTip(deeplinkTips);
                }
                ((APIBaseAD) ((APNativeBase) ad.getAd()).getAd()).prepareShow();
                // In this branch the platform is always appicplay, so finalPlacement becomes
                // native. Because getNativePlatforms returns just native, checkDeeplink is true.
                String finalPlacement = ad.getPlatform();
                if (finalPlacement.equals("appicplay")) {
                    finalPlacement = "native";
                }
                boolean checkDeeplink = getNativePlatforms().contains(finalPlacement);
                String nativePlacement = finalPlacement;
                APIVideoADActivity.start(getContext(), (APNativeBase) ad.getAd(), getSlotID(), false, mute, checkDeeplink, new APIVideoADActivity.ClickListener() {
                    @Override
                    public void onClick() {
                        // The mistaken click recorded here is what the appicplay onClick handler
                        // checks with hasMistakenClick before setting the click type to NORMAL.
                        DeepLinkChecker.markMistakenClick(getContext(), getSlotID());
                        if (nativePlacement.equals("native")) {
                            ((APIAPNative) getChosenAd().getAd()).getApiAd().setClickOnType(APIBaseAD.ClickOnType.CLICK_BY_MISTAKE);
                        }

                        reportEvent(ad.getPlatform(), ad.getBidView().getPlacementId(), ADEvent.AD_EVENT_CLICK_CLICK);
                        reportSlotEvent(APBaseAD.ADEventForSlot.AD_EVENT_CLICK_CLICK);
                    }
                });
                // appicplay reports present success right after launching the activity, because
                // onAdShow in its native listener does nothing.
                notifyPresentSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Presenting needs a successful load first. The activity is stored only on that path, and
     * onShow uses it.
     */
    public void presentWithViewContainer(Activity activity) {
        if (!loaded) {
            notifyPresentFail(51006, ErrorCodes.getErrorMsg(51006));
            return;
        } else {
            this.activity = activity;
        }

        show();
    }

    public void setDeeplinkTipWithTitle(String deeplinkTips) {
        try {
            // Null or empty text is ignored and leaves the stored tip unchanged.
            if (deeplinkTips != null && deeplinkTips.length() > 0) {
                this.deeplinkTips = deeplinkTips;
                if (getChosenAd().getAd() != null) {
                    if (getChosenAd().getPlatform() == "appicplay") {
                        ((APIAPNative) getChosenAd().getAd()).setDeeplinkTips(this.deeplinkTips);
                    } else {
                        ((AdVideo) getChosenAd().getAd()).setDeeplinkShowTips(this.deeplinkTips);
                    }
                    deeplinkTipSet = true;
                }
            }
        } catch (Exception e) {
            // An exception here, for example from having no chosen ad yet, leaves the text stored
            // with the flag false, so onShow applies it when the ad is shown.
            deeplinkTipSet = false;
        }
    }

    /**
     * Read when the gdt request is built and again in onShow for every platform, so for gdt it
     * must be set before load to reach the request.
     */
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    protected void onError(int error, String msg) {
        // Every error from the base class reaches the listener as a load failure with the same
        // code and message.
        super.onError(error, msg);
        notifyLoadFail(error, msg);
    }

    @Override
    protected void onLoadSuccess() {
        // The base class's bookkeeping runs before the listener hears of success and before loaded
        // is set.
        super.onLoadSuccess();
        notifyLoadSuccess();
    }

    @Override
    protected void onClicked() {
        super.onClicked();
        notifyClick();
    }

    private void notifyLoadFail(int errorCode, String msg) {
        if (null != listener) {
            listener.onAPAdRewardVideoLoadFail(APAdRewardVideo.this, new APAdError(errorCode, msg));
        }
    }

    private void notifyPresentFail(int errorCode, String msg) {
        if (null != listener) {
            listener.onAPAdRewardVideoPresentFail(APAdRewardVideo.this, new APAdError(errorCode, msg));
        }
    }

    @Override
    protected List<String> getSupportedPlatforms() {
        // These names match the cases handled in loadPlatform, isReady and onShow.
        return Arrays.asList("appicplay", "tick", "gdt", "kuaishou", "pangle", "inmobi");
    }

    @Override
    protected List<String> getNativePlatforms() {
        // onShow maps appicplay to the name native before checking this list.
        return Arrays.asList("native");
    }

    @Override
    protected void onPrepare() {

    }

    private void loadKuaishouAd(BidView config) {
        String posId = config.getPlacementId();
        // The request id and weight are captured when the load starts, so callbacks that arrive
        // later build LoadedAd records for this request.
        final String requestId = getRequestId();
        final int weight = config.getWeight();

        //kuaishou
        JSONObject kuaishouObj = new JSONObject();
        try {
            kuaishouObj.put("posId", posId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kuaishou reports present success with 10010 and present failure with 10008. Code 100021
        // is a load failure recorded with a null ad in the LoadedAd. Codes not listed are ignored.
        final AdVideo ad = AdManager.getInstance().getAdVideo("kuaishou");
        ad.create(getContext(), kuaishouObj.toString(), new AdListener() {
            @Override
            public void onCallback(int retCode, String msg) {
                switch (retCode) {
                    case 10000:
                        onAdLoaded(new LoadedAd(weight, "kuaishou", ad, requestId, config));
                        break;
                    case 10010:
                        notifyPresentSuccess();
                        break;
                    case 10008:
                        notifyPresentFail(retCode, msg);
                        break;
                    case 10002:
                        onAdLoadFailed(new LoadedAd(weight, "kuaishou", ad, requestId, config), 51002);
                        break;
                    case 100021:
                        onAdLoadFailed(new LoadedAd(weight, "kuaishou", null, requestId, config), 51002);
                        break;
                    case 10009:
                        notifyDismiss();
                        break;
                    case 10007:
                        reportVideoComplete();
                        break;
                    case 10005:
                        onAdClicked(new LoadedAd(weight, "kuaishou", ad, requestId, config));
                        break;
                    default:
                        break;
                }
            }
        });
        // Loading starts only after create has registered the listener, so no callback is missed.
        ad.loadAd();
    }

    private void loadGdtAd(BidView config) {
        String posId = config.getPlacementId();
        String appId = config.getAppId();
        final String requestId = getRequestId();
        final int weight = config.getWeight();

        JSONObject gdtADObj = new JSONObject();
        try {
            gdtADObj.put("posID", posId);
            gdtADObj.put("appID", appId);
            // Only the gdt request carries the mute flag at load time. The other platforms get it
            // in onShow.
            gdtADObj.put("isMute", mute);   // video mute status
        } catch (JSONException e) {
            LogUtils.i(TAG, e.getMessage());
            CoreUtils.handleExceptions(e);
        }

        final AdVideo ad = AdManager.getInstance().getAdVideo("gdt");
        ad.create(getContext(), gdtADObj.toString(), new AdListener() {
            @Override
            public void onCallback(int retCode, String msg) {
                // gdt and tick use the same code mapping and have no present-failure case, so a
                // failed show reaches the listener only through another code, if at all.
                switch (retCode) {
                    case 10000:
                        onAdLoaded(new LoadedAd(weight, "gdt", ad, requestId, config));
                        break;
                    case 10001:
                        notifyPresentSuccess();
                        break;
                    case 10009:
                        notifyDismiss();
                        break;
                    case 10002:
                        onAdLoadFailed(new LoadedAd(weight, "gdt", ad, requestId, config), 51002);
                        break;
                    case 10007:
                        reportVideoComplete();
                        break;
                    case 10005:
                        onAdClicked(new LoadedAd(weight, "gdt", ad, requestId, config));
                        break;
                    default:
                        break;
                }
            }
        });
        ad.loadAd();
    }

    private void loadTickAd(BidView config) {

        String posId = config.getPlacementId();
        final int weight = config.getWeight();
        final String requestId = getRequestId();

        //Tick start
        int[] inf = CoreUtils.getScreenSize(APCore.getContext());
        String adGroup_id = getSlotID();
        String slot_id = posId;
        // The device screen size is sent as the requested ad size, width first and height second.
        int width = inf[0];
        int height = inf[1];
        // Express mode is looked up for this slot in AdConfig.
        boolean isExpressAd = AdConfig.getInstance(getContext()).isExpress(getSlotID(), true);

        JSONObject tickObj = new JSONObject();
        try {
            tickObj.put("ad_group_id", adGroup_id);
            tickObj.put("slot_id", slot_id);
            tickObj.put("width", width);
            tickObj.put("height", height);
            tickObj.put("express", isExpressAd);
            tickObj.put("is_mobile_network_directly_download", APAD.isMobileNetworkDirectlyDownload());
            tickObj.put("is_reward", true);
        } catch (JSONException e) {
            LogUtils.i(TAG, e.getMessage());
            CoreUtils.handleExceptions(e);
        }

        final AdVideo ad = AdManager.getInstance().getAdVideo("tick");
        ad.create(getContext(), tickObj.toString(), new AdListener() {
            @Override
            public void onCallback(int retCode, String msg) {
                switch (retCode) {
                    case 10000:
                        onAdLoaded(new LoadedAd(weight, "tick", ad, requestId, config));
                        break;
                    case 10001:
                        notifyPresentSuccess();
                        break;
                    case 10009:
                        notifyDismiss();
                        break;
                    case 10002:
                        onAdLoadFailed(new LoadedAd(weight, "tick", ad, requestId, config), 51002);
                        break;
                    case 10007:
                        reportVideoComplete();
                        break;
                    case 10005:
                        onAdClicked(new LoadedAd(weight, "tick", ad, requestId, config));
                        break;
                    default:
                        break;
                }
            }
        });
        ad.loadAd();
        //TickAD end
    }

    private void loadAppicplayAd(BidView config) {
        String posId = config.getPlacementId();
        final int weight = config.getWeight();
        final String requestId = getRequestId();

        //Appicplay Video
        final APNativeBase ad = new APIAPNative(ADType.AD_TYPE_VIDEO, config, posId, getSlotID(), requestId, new APNativeFitListener() {
            @Override
            public void onLoadSuccess(APNativeBase nativeAd) {
                // Material that is not video is turned into a load failure, so a static image is
                // never used for this slot.
                if (nativeAd.isVideo()) {
                    onAdLoaded(new LoadedAd(weight, "appicplay", nativeAd, requestId, config));
                } else {
                    LogUtils.e(TAG, "loaded ad's type is static image but not video");
                    onAdLoadFailed(new LoadedAd(weight, "appicplay", nativeAd, requestId, config), 51002);
                }
            }

            @Override
            public void onClick(APNativeBase nativeAd) {
                // If the activity's click listener has recorded a mistaken click for this slot,
                // the click type set there is kept. Otherwise the click type becomes NORMAL.
                if (!DeepLinkChecker.hasMistakenClick(getContext(), getSlotID())) {
                    ((APIAPNative) getChosenAd().getAd()).getApiAd().setClickOnType(APIBaseAD.ClickOnType.NORMAL);
                }
                // Unlike the other callbacks, this one reads the weight and request id at click
                // time instead of using the captured values.
                onAdClicked(new LoadedAd(config.getWeight(), "appicplay", nativeAd, getRequestId(), config));
            }

            @Override
            public void onShowFailed(APNativeBase nativeAd, String msg) {
                LogUtils.i(TAG, "apiLoad-> videoShowFailed : " + msg);
                // Show failures reach the listener as a present failure with 51002 and the
                // adapter's message.
                notifyPresentFail(51002, msg);
            }

            @Override
            public void onLoadFail(APNativeBase nativeAd, String error) {
                LogUtils.i(TAG, "apiLoad-> fail : " + error);
                onAdLoadFailed(new LoadedAd(weight, "appicplay", nativeAd, requestId, config), 51002);
            }

            @Override
            public void onVideoPlayFinish(APNativeBase nativeAd) {
                // Unlike the SDK adapters, which go through reportVideoComplete, appicplay
                // completion only notifies the listener and reports no completion events.
                notifyPlayComplete();
            }

            @Override
            public void onClose(APNativeBase nativeAd) {
                notifyDismiss();
            }

            // This and the remaining callbacks do nothing for this slot.
            @Override
            public void onLandingPresent() {

            }

            @Override
            public void onVideoProgress(APNativeBase nativeAd, int progress) {

            }

            @Override
            public void onAdShow(APNativeBase nativeAd) {

            }

            @Override
            public void onVideoPlay(APNativeBase nativeAd) {

            }

            @Override
            public void onLandingDismiss() {

            }

            @Override
            public void onDeeplinkSuccess(APNativeBase nativeAd) {

            }

            @Override
            public void onDeeplinkFail(APNativeBase nativeAd) {

            }

            @Override
            public void onVideoPause(APNativeBase nativeAd) {

            }

            @Override
            public void onVideoResume(APNativeBase nativeAd) {

            }

            @Override
            public void onVideoReplay(APNativeBase nativeAd) {

            }

            @Override
            public void onVideoMute(APNativeBase nativeAd) {

            }

            @Override
            public void onVideoUnmute(APNativeBase nativeAd) {

            }

            @Override
            public void onVideoSkip(APNativeBase nativeAd) {

            }
        });
        // The video load style must be set before loadTracks starts fetching material.
        ad.setLoadStyle(APNativeBase.MaterialLoadStyle.VIDEO);
        ad.loadTracks();
        //APPICPLAY end
    }

    @Override
    protected void loadPlatform(String platform, BidView config) {
        // The base class's bookkeeping runs before the loader for this platform is picked.
        super.loadPlatform(platform, config);
        switch (platform) {
            case "gdt":
                loadGdtAd(config);
                break;
            case "appicplay":
                loadAppicplayAd(config);
                break;
            case "tick":
                loadTickAd(config);
                break;
            case "inmobi":
                loadInmobiAd(config);
                break;
            case "pangle":
                loadPangleAd(config);
                break;
            case "kuaishou":
                loadKuaishouAd(config);
                break;
            default:
                // Names outside the six handled cases are passed to onPlatformNotSupported with a
                // LoadedAd that holds no ad object.
                onPlatformNotSupported(new LoadedAd(config.getWeight(), platform, null, getRequestId(), config));
        }
    }

    private void loadInmobiAd(BidView config) {
        String posId = config.getPlacementId();
        final String requestId = getRequestId();
        final int weight = config.getWeight();

        //inmobi
        JSONObject inmobiObj = new JSONObject();
        try {
            inmobiObj.put("posId", posId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Inmobi maps 100021 to a present failure, whereas kuaishou uses 100021 as a load failure.
        // Inmobi dismisses on 10006 rather than 10009.
        final AdVideo ad = AdManager.getInstance().getAdVideo("inmobi");
        ad.create(getContext(), inmobiObj.toString(), new AdListener() {
            @Override
            public void onCallback(int retCode, String msg) {
                switch (retCode) {
                    case 10000:
                        onAdLoaded(new LoadedAd(weight, "inmobi", ad, requestId, config));
                        break;
                    case 10001:
                        notifyPresentSuccess();
                        break;
                    case 100021:
                        notifyPresentFail(retCode, msg);
                        break;
                    case 10002:
                        onAdLoadFailed(new LoadedAd(weight, "inmobi", ad, requestId, config), 51002);
                        break;
                    case 10007:
                        reportVideoComplete();
                        break;
                    case 10006:
                        notifyDismiss();
                        break;
                    case 10005:
                        onAdClicked(new LoadedAd(weight, "inmobi", ad, requestId, config));
                        break;
                    default:
                        break;
                }
            }
        });
        ad.loadAd();
    }

    private void loadPangleAd(BidView config) {
        String posId = config.getPlacementId();
        final String requestId = getRequestId();
        final int weight = config.getWeight();

        //pangle
        JSONObject pangleObj = new JSONObject();
        try {
            pangleObj.put("posId", posId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Pangle reports load success with 10004 instead of 10000, counts both 10012 and 10007 as
        // completion, and dismisses on 10006.
        final AdVideo ad = AdManager.getInstance().getAdVideo("pangle");
        ad.create(getContext(), pangleObj.toString(), new AdListener() {
            @Override
            public void onCallback(int retCode, String msg) {
                switch (retCode) {
                    case 10004:
                        onAdLoaded(new LoadedAd(weight, "pangle", ad, requestId, config));
                        break;
                    case 10001:
                        notifyPresentSuccess();
                        break;
                    case 10008:
                        notifyPresentFail(retCode, msg);
                        break;
                    case 10002:
                        onAdLoadFailed(new LoadedAd(weight, "pangle", ad, requestId, config), 51002);
                        break;
                    case 10006:
                        notifyDismiss();
                        break;
                    case 10012:
                    case 10007:
                        reportVideoComplete();
                        break;
                    case 10005:
                        onAdClicked(new LoadedAd(weight, "pangle", ad, requestId, config));
                        break;
                    default:
                        break;
                }
            }
        });
        ad.loadAd();
    }
}
