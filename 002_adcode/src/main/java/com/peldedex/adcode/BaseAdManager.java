package com.peldedex.adcode;

import android.content.Context;

import java.util.List;

/**
 * The manager of one ad request, made by AdAdapterFactory for the listener's kind. The slot's plan
 * comes in through reportEventData: the manager makes its AdSequenceLoader (createLoader) and loads
 * the plan's waterfall; the first ad the loader hands back goes to the listener (dispatchAd), and a
 * plan that cannot be used or a load that fails goes to the listener's onError.
 */
public abstract class BaseAdManager<C extends AdCallback, T> implements AdReportCallback {
    /** Loader modes: the waterfall layer by layer, or bidding over a whole layer. */
    public static final int MODE_WATERFALL = 1;
    public static final int MODE_BIDDING = 2;

    public final Context context;
    public C listener;
    /** The mode the loader was started in (MODE_WATERFALL or MODE_BIDDING); 0 before the plan came. */
    public int startType;
    public AdSequenceLoader loader;
    public boolean done;

    public BaseAdManager(Context context, C listener) {
        this.context = context;
        this.listener = listener;
    }

    /** The loader for one mode; the mode goes to the loader's listener as its adType. */
    public abstract AdSequenceLoader createLoader(Context context, int mode);

    /** Hands a loaded ad to the listener. */
    public abstract void dispatchAd(T ad);

    /** 1 for a request from an Activity, 3 for one from the application's context. */
    public int getAdType() {
        return 1;
    }

    @Override
    public void reportEvent(String category, String action, int status, String log) {
        handleAdError(startType, getAdType(), status, log);
    }

    @Override
    public void reportEventData(String category, String action, AdPlan plan) {
        List<List<AdInfo>> groups = plan == null ? null : plan.adGroups;
        if (groups == null || groups.isEmpty()) {
            AdErrorCode error = AdErrorCode.HTTP_SDK_EMPTY;
            handleAdError(startType, getAdType(), error.errorCode, error.message);
            return;
        }
        startType = isBidding(groups) ? MODE_BIDDING : MODE_WATERFALL;
        loader = createLoader(context, startType);
        if (loader == null) {
            AdErrorCode error = AdErrorCode.HTTP_SDK_EMPTY;
            handleAdError(startType, getAdType(), error.errorCode, error.message);
            return;
        }
        loader.loadAds(category, action, groups);
    }

    /** A plan whose first layer's first source carries a bid type is loaded by bidding. */
    public static boolean isBidding(List<List<AdInfo>> groups) {
        List<AdInfo> first = groups.get(0);
        AdInfo info = first == null || first.isEmpty() ? null : first.get(0);
        return info != null && info.bidType != null && info.bidType.length() > 0;
    }

    /** The loader of the given mode loaded an ad: the first one reaches the listener. */
    @SuppressWarnings("unchecked")
    public void handleAdLoaded(int mode, Object ad) {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
        }
        dispatchAd((T) ad);
    }

    /** The loader of the given mode failed: the listener hears of it once, unless an ad came. */
    public void handleAdError(int mode, int code, int subCode, String message) {
        synchronized (this) {
            if (done) {
                return;
            }
            done = true;
        }
        if (listener != null) {
            listener.onError(code, subCode, message);
        }
    }
}
