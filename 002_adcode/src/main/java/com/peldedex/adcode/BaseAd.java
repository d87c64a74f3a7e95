/*
 * Base for full-screen video interstitial ads built on the bidding base class. Loading reports to
 * the listener from state the base has already settled. Showing keeps the activity only through a
 * weak holder, logs through the registry's provider when one is set, and then hands off to the
 * subclass's showAd.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

/**
 * 广告基类
 */
public abstract class BaseAd extends BaseBiddingAd<FullScreenVideoListener>
        implements InterstitialAdApi {

    public AdCallbackHolder adHelper;

    public WeakHolder<Activity> activityRef;

    public BaseAd(Context context, AdInfo mAdInfo, FullScreenVideoListener
            adListener) {
        super(context, mAdInfo, adListener);
    }

    @Override
    public AdCallback createListener() {
        return new EmptyAdListener2();
    }

    @Override
    public void loadImpl() {
        if (callback != null) {
            // Ready when the load succeeded, error when it failed, and nothing at all while
            // neither holds.
            if (isSuccess()) {
                // 广告加载成功
                ((FullScreenVideoListener) callback).onAdReady(BaseAd.this);
            } else if (isError()) {
                // 广告加载失败
                ((FullScreenVideoListener) callback).onError(
                        getAdType(), -1, "interstitialAd cached error");
            }
        }
    }

    @Override
    public void show(Activity activity) {
        activityRef = new WeakHolder<>(activity);
        AdLogger provider = AdapterRegistry.getInstance().getProvider();
        if (provider != null) {
            provider.logWarn(activity, adInfo, 2);
        }
        showAd(activity);
    }

    public abstract void showAd(Activity activity);
}
