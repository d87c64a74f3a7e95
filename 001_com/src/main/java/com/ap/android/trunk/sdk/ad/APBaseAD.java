package com.ap.android.trunk.sdk.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeBase;
import com.ap.android.trunk.sdk.ad.nativ.fit.APNativeFitListener;
import com.ap.android.trunk.sdk.ad.utils.ADEventReporter;
import com.ap.android.trunk.sdk.ad.utils.AdConfig;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.others.ErrorCodes;
import com.ap.android.trunk.sdk.core.utils.ActivityHandler;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.DataCallback;
import com.ap.android.trunk.sdk.core.utils.LogUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Base of the ad types (splash, banner, native, reward video): a load reads the slot's platforms
 * (BidViews) from AdConfig, tries them by weight until one loads or the load times out, and keeps
 * the loaded one as the current ad to show.
 */
public abstract class APBaseAD {
    private static final String TAG = "APBaseAD";

    /**
     * Set through the debug ADReceiver: ad type to the ad platforms it may use while testing.
     */
    public static final Map<String, List<String>> debugPlatformSettings = new HashMap<>();

    /**
     * The ad events reported per platform; getName() is the value sent.
     */
    public enum ADEvent {
        AD_EVENT_REQUEST("request"),
        AD_EVENT_RENDER("render"),
        AD_EVENT_IMPRESSION("impression"),
        AD_EVENT_CLICK("click"),
        AD_EVENT_CLICK_CLICK("click_click"),
        AD_EVENT_VIDEO_START("video_start"),
        AD_EVENT_VIDEO_COMPLETE("video_complete");

        private final String name;

        ADEvent(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** The ad types; getValue() is the type name in the config and the reports. */
    public enum ADType {
        AD_TYPE_SPLASH("splash"),
        AD_TYPE_BANNER("banner"),
        AD_TYPE_INTERSTITIAL("interstitial"),
        AD_TYPE_VIDEO("video"),
        AD_TYPE_NATIVE("native");

        private final String value;

        ADType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The events counted per slot, whatever platform served the ad. */
    public enum ADEventForSlot {
        AD_EVENT_REQUEST("request"),
        AD_EVENT_RENDER("render"),
        AD_EVENT_IMPRESSION("impression"),
        AD_EVENT_CLICK("click"),
        AD_EVENT_CLICK_CLICK("click_click"),
        AD_EVENT_FILL("fill"),
        AD_EVENT_VIDEO_START("video_start"),
        AD_EVENT_VIDEO_COMPLETE("video_complete");

        private final String name;

        ADEventForSlot(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** One platform of a slot as the config gives it: its placement, app id and weight. */
    public static class BidView {
        private final String platform;
        private final String placementId;
        private final String appId;
        private final int weight;
        private final int assetsType;

        public BidView(JSONObject json) {
            platform = json.optString("platform");
            placementId = json.optString("placement_id");
            appId = json.optString("app_id");
            weight = json.optInt("weight");
            assetsType = json.optInt("assets_type", 5);
        }

        public String getPlatform() {
            return platform;
        }

        public String getPlacementId() {
            return placementId;
        }

        public String getAppId() {
            return appId;
        }

        public int getWeight() {
            return weight;
        }

        /** The material the platform sends: 4 when the network renders the ad itself. */
        public int getAssetsType() {
            return assetsType;
        }
    }

    /** An ad a platform answered with (ad is null when it failed). */
    public static class LoadedAd {
        private final int weight;
        private final String platform;
        private final Object ad;
        private final String requestId;
        private final BidView bidView;

        public LoadedAd(int weight, String platform, Object ad, String requestId, BidView bidView) {
            this.weight = weight;
            this.platform = platform;
            this.ad = ad;
            this.requestId = requestId;
            this.bidView = bidView;
        }

        public String getPlatform() {
            return platform;
        }

        public Object getAd() {
            return ad;
        }

        public BidView getBidView() {
            return bidView;
        }
    }

    private final String slotID;
    private final String adType;
    private final String eventName;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            onLoadError(51004);
        }
    };
    private final List<BidView> pending = new ArrayList<>();
    private final List<LoadedAd> loadedAds = new ArrayList<>();
    private String requestId;
    private long loadTimeoutMs;
    private boolean timedOut;
    private boolean shown;
    private LoadedAd currentAd;
    protected boolean loaded;
    protected boolean destroyed;
    private final Activity hostActivity;
    private final Application.ActivityLifecycleCallbacks hostLifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == hostActivity) {
                onResume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == hostActivity) {
                onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /** The two keys name the slot's retry settings in the config; the ad types without retries pass "". */
    protected APBaseAD(String slotID, String adType, String retryCountKey, String retryIntervalKey, String eventName) {
        this.slotID = slotID;
        this.adType = adType;
        this.eventName = eventName;
        // The ad follows the screen it was made in: onResume and onPause come with that screen's.
        hostActivity = ActivityHandler.getActivity();
        if (APCore.getContext() instanceof Application) {
            ((Application) APCore.getContext()).registerActivityLifecycleCallbacks(hostLifecycle);
        }
    }

    protected abstract List<String> getSupportedPlatforms();

    protected abstract List<String> getNativePlatforms();

    /** The ad types shown when the app asks (splash, reward video) present their ad here; a banner shows as it loads. */
    protected void onShow() {
    }

    protected void onLoadSuccess() {
        LogUtils.i(TAG, "slot " + slotID + " loaded from " + currentAd.getPlatform());
    }

    protected void onError(int errorCode, String errorMessage) {
        LogUtils.w(TAG, "slot " + slotID + " failed: " + errorCode + " " + errorMessage);
    }

    /** A new load is about to pick the slot's platforms. */
    protected void onPrepare() {
    }

    protected void onClicked() {
    }

    protected void onDestroy() {
    }

    /** The screen the ad was made in has come (back) to the front. */
    protected void onResume() {
    }

    /** The screen the ad was made in has gone to the back. */
    protected void onPause() {
    }

    protected void init() {
        requestId = UUID.randomUUID().toString();
    }

    public Context getContext() {
        return APCore.getContext();
    }

    public String getSlotID() {
        return slotID;
    }

    public String getRequestId() {
        return requestId;
    }

    /** A new request id, for the ad types that ask again without a new load (the banner's refresh). */
    protected void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public LoadedAd getCurrentAd() {
        return currentAd;
    }

    /** The ads loaded and not shown yet, the ad types that keep more than one (reward video, banner). */
    protected List<LoadedAd> getLoadedAds() {
        return loadedAds;
    }

    /** The heaviest loaded ad not shown yet, or null. */
    protected LoadedAd getChosenAd() {
        LoadedAd chosen = null;
        for (LoadedAd ad : loadedAds) {
            if (chosen == null || ad.weight > chosen.weight) {
                chosen = ad;
            }
        }
        return chosen;
    }

    protected void removeLoadedAd(LoadedAd ad) {
        loadedAds.remove(ad);
    }

    /** The slot's config entry of the platform, or null when the config no longer lists it. */
    protected BidView findConfig(String platform) {
        for (BidView bidView : AdConfig.getInstance(getContext()).getSlotPlatforms(slotID)) {
            if (bidView.getPlatform().equals(platform)) {
                return bidView;
            }
        }
        return null;
    }

    protected void setLoadTimeout(double seconds) {
        loadTimeoutMs = (long) (seconds * 1000);
    }

    protected boolean isTimedOut() {
        return timedOut;
    }

    /** Fetches the named config, then loads; with neither a fetched nor a stored config the load fails. */
    protected void loadConfig(final String configName) {
        CoreUtils.loadConfig(getContext(), configName, new DataCallback() {
            @Override
            public void onSuccess(String md5) {
                loadWithConfig();
            }

            @Override
            public void onError(String errorMessage) {
                LogUtils.w(TAG, "ad config load failed: " + errorMessage);
                onLoadError(59992);
            }

            @Override
            public void onCache() {
                loadWithConfig();
            }
        });
    }

    /**
     * Takes the slot's platforms that this ad type supports (or those the debug settings allow),
     * heaviest first, and starts the timeout and the first one.
     */
    protected void loadWithConfig() {
        init();
        onPrepare();
        timedOut = false;
        loaded = false;
        pending.clear();
        List<String> allowed = debugPlatformSettings.containsKey(adType) ? debugPlatformSettings.get(adType) : getSupportedPlatforms();
        for (BidView bidView : AdConfig.getInstance(getContext()).getSlotPlatforms(slotID)) {
            if (allowed.contains(bidView.getPlatform())) {
                pending.add(bidView);
            }
        }
        if (pending.isEmpty()) {
            onLoadError(51001);
            return;
        }
        Collections.sort(pending, (a, b) -> b.getWeight() - a.getWeight());
        if (loadTimeoutMs > 0) {
            handler.postDelayed(timeoutTask, loadTimeoutMs);
        }
        loadNext();
    }

    private void loadNext() {
        BidView next = pending.remove(0);
        loadPlatform(next.getPlatform(), next);
    }

    /** Subclasses start the platform's load after this; it counts the platform's request. */
    protected void loadPlatform(String platform, BidView adInfo) {
        reportEvent(platform, adInfo.getPlacementId(), ADEvent.AD_EVENT_REQUEST);
    }

    protected void onAdLoaded(LoadedAd ad) {
        if (timedOut || destroyed) {
            return;
        }
        loadedAds.add(ad);
        if (loaded) {
            return;
        }
        handler.removeCallbacks(timeoutTask);
        currentAd = ad;
        loaded = true;
        onLoadSuccess();
        // The ad became ready while its screen is in front: it gets the resume that screen already had.
        if (hostActivity != null && hostActivity == ActivityHandler.getActivity()) {
            onResume();
        }
    }

    /** A failed platform hands on to the next one; when none is left the load fails with its code. */
    protected void onAdLoadFailed(LoadedAd ad, int errorCode) {
        if (timedOut || destroyed || loaded) {
            return;
        }
        LogUtils.w(TAG, "platform " + ad.getPlatform() + " failed: " + errorCode);
        if (pending.isEmpty()) {
            onLoadError(errorCode);
        } else {
            loadNext();
        }
    }

    /** Counts a click on the ad for its platform and its slot. */
    protected void onAdClicked(LoadedAd ad) {
        reportEvent(ad.getPlatform(), ad.getBidView().getPlacementId(), ADEvent.AD_EVENT_CLICK);
        reportSlotEvent(ADEventForSlot.AD_EVENT_CLICK);
        onClicked();
    }

    /** The ad is on screen, so it is no longer offered as loaded. */
    protected void onAdShown(LoadedAd ad) {
        loadedAds.remove(ad);
    }

    protected void onPlatformNotSupported(LoadedAd ad) {
        onAdLoadFailed(ad, 51001);
    }

    protected void onLoadError(int errorCode) {
        handler.removeCallbacks(timeoutTask);
        onError(errorCode, ErrorCodes.getErrorMsg(errorCode));
    }

    protected boolean isShown() {
        return shown;
    }

    protected void show() {
        onShow();
        shown = true;
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        handler.removeCallbacks(timeoutTask);
        if (APCore.getContext() instanceof Application) {
            ((Application) APCore.getContext()).unregisterActivityLifecycleCallbacks(hostLifecycle);
        }
        onDestroy();
    }

    protected void reportEvent(String platform, String placementId, ADEvent event) {
        ADEventReporter.reportIndividualPlatformEvent(platform, slotID, placementId, event, requestId);
    }

    protected void reportSlotEvent(ADEventForSlot event) {
        Map<String, Object> data = new HashMap<>();
        data.put("slot_id", slotID);
        data.put("request_id", requestId);
        data.put("event", event.getName());
        CoreUtils.track(getContext(), eventName, event.ordinal(), data, System.currentTimeMillis());
    }

    /** The fit events native and interstitial ads handle alike: the load's result, the click and the show's reports. */
    protected class FitEvents implements APNativeFitListener {
        private final String platform;
        private final BidView adInfo;
        private final String requestId = getRequestId();

        protected FitEvents(String platform, BidView adInfo) {
            this.platform = platform;
            this.adInfo = adInfo;
        }

        private LoadedAd loaded(APNativeBase ad) {
            return new LoadedAd(adInfo.getWeight(), platform, ad, requestId, adInfo);
        }

        @Override
        public void onLoadSuccess(APNativeBase ad) {
            onAdLoaded(loaded(ad));
        }

        @Override
        public void onLoadFail(APNativeBase ad, String reason) {
            onAdLoadFailed(loaded(null), 51002);
        }

        @Override
        public void onClick(APNativeBase ad) {
            onAdClicked(loaded(ad));
        }

        @Override
        public void onAdShow(APNativeBase ad) {
            reportEvent(platform, adInfo.getPlacementId(), ADEvent.AD_EVENT_IMPRESSION);
            reportSlotEvent(ADEventForSlot.AD_EVENT_IMPRESSION);
        }

        /** Creates the platform's fit of the ad type with these events and loads it. */
        public void load(ADType type) {
            APNativeBase fit = APNativeBase.create(type, platform, adInfo, getSlotID(), requestId, ActivityHandler.getActivity(), this);
            if (fit == null) {
                onPlatformNotSupported(loaded(null));
            } else {
                fit.loadTracks();
            }
        }
    }
}
