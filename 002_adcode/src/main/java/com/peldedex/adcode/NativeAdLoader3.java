/*
 * Loads native ads for one AdInfo through a NativeAdManager and turns each returned container into
 * a NativeExpressAd3 built by the subclass's createAd. load chooses batch mode when a pendingKey
 * is set. onNativeAdLoad wraps the results and hands them to the callback. Errors, clicks and
 * shows are forwarded to the same callback, which is cast to AdInteractionListener2 at each use.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdLoader3 extends AdContextHolder implements NativeAdListener {
    public NativeExpressAd3 nativeView;
    public boolean isBatchMode = false;

    public NativeAdLoader3(Context context, AdInfo adData, AdInteractionListener2 callback3) {
        super(context, adData, null, callback3);
    }

    public NativeAdLoader3(Context context, AdInfo adData, AdLoadParams adLoadParams, AdInteractionListener2 callback3) {
        super(context, adData, adLoadParams, callback3);
    }

    @Override
    public void load() {
        // Prefers the activity, falling back to the stored application context when there is none.
        Context applicationContext = getActivity();
        if (applicationContext == null) {
            applicationContext = appContext;
        }

        // The index is set to 3 before the manager is built from this AdInfo.
        this.adInfo.index = 3;
        NativeAdManager nativeManager = new NativeAdManager(applicationContext, this.adInfo, this);
        // With a pending key, the manager requests that key and isBatchMode becomes true, a flag
        // that later reaches each createAd; otherwise the manager's own loader starts a fresh
        // load.
        if (!TextUtils.isEmpty(this.pendingKey)) {
            isBatchMode = true;
            nativeManager.requestAd(this.pendingKey);
        } else {
            isBatchMode = false;
            nativeManager.adLoader.start(nativeManager);
        }
    }

    @Override
    public void onNativeAdLoad(List<NativeAdContainer2> list) {
        ArrayList<NativeExpressAd3> arrayList = new ArrayList<>();
        // Every ad in the batch shares the AdInfo's adType and fallbackTimeout; adType is passed
        // in createAd's requestId position.
        int i = this.adInfo.adType;
        long fallbackTimeout = this.adInfo.fallbackTimeout;
        // The ads' views are made in the app's current screen when there is one (their clicks and shows need it),
        // else in the stored context.
        Context context = findActivity() != null ? findActivity() : this.appContext;
        // An empty list still reaches onAdsLoaded, as an empty list.
        for (NativeAdContainer2 nativeAdContainer2 : list) {
            arrayList.add(createAd(context, this.adInfo, nativeAdContainer2, isBatchMode, i, fallbackTimeout, this));
        }
        // Without a callback, the built ads are dropped.
        if (this.callback != null) {
            ((AdInteractionListener2) this.callback).onAdsLoaded(this, arrayList);
        }
    }

    public abstract NativeExpressAd3 createAd(Context context, AdInfo adData, NativeAdContainer2 container, boolean isBatch, int requestId, long fallbackTimeout, NativeAdLoader3 adLoader);


    @Override
    public void onError(int i, String str) {
        // 1 is passed ahead of the code and message, the same value getAdType returns.
        if (this.callback != null) {
            ((AdInteractionListener2) this.callback).onError(1, i, str);
        }
    }

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public void onAdClicked(NativeAdContainer2 container, View view) {
        // The clicked container and view are not passed on; the callback gets nativeView and its
        // express view, or null for both when nativeView is unset.
        if (this.callback != null) {
            ((AdInteractionListener2) this.callback).onViewReady(this.nativeView, this.nativeView != null ? this.nativeView.getNativeExpressView() : null);
        }
    }

    @Override
    public void onAdShow(NativeAdContainer2 container) {
        // Likewise forwards nativeView rather than the container that was shown.
        if (this.callback != null) {
            ((AdInteractionListener2) this.callback).onAdShow(this.nativeView);
        }
    }

}
