package com.peldedex.adcode;

import android.app.Activity;
import android.view.View;

/**
 * An own ad on its screen (RewardVideoController): the ad and its slot stored under the ad's key, its tracking
 * (EventReporter over the click area) and its click handling (AdClickHandler2, whose listener hears each click).
 * Without the stored ad there is no tracking and no click handling, and the screen treats the ad as missing.
 */
public class AdCallbackImpl implements AdCallback, AdClickListener {
    public final Activity activity;
    public final String adKey;
    public final AdState adState;
    public final AdData2 adData;
    public final AdInfo adInfo;
    public EventReporter eventReporter;
    public AdClickHandler2 clickCallback;
    public AdClickListener clickListener;

    public AdCallbackImpl(Activity activity, String adKey, AdState adState, AdClickHandler2.ClickListener listener,
                          StateCheck stateCheck) {
        this.activity = activity;
        this.adKey = adKey;
        this.adState = adState;
        this.adData = AdUtils.getAdResponse(adKey);
        this.adInfo = AdUtils.getAdConfig(adKey);
        if (adData != null) {
            eventReporter = new EventReporter(adData, adState);
            clickCallback = new AdClickHandler2(adData, adInfo);
            clickCallback.setTracker(eventReporter);
            clickCallback.setClickListener(listener);
            clickCallback.setActivity(activity);
            if (stateCheck != null) {
                clickCallback.setAdListener(stateCheck);
            }
            clickListener = this;
        }
    }

    @Override
    public void onAdClick(View view, AdData2 ad) {
        if (clickCallback != null) {
            clickCallback.handleAdClick(view, adInfo);
        }
    }

    @Override
    public void onError(int adType, int errorCode, String errorMsg) {
        InterstitialAdListener2 listener = AdUtils.getListener(adKey);
        if (listener != null) {
            listener.onError(adType, errorCode, errorMsg);
        }
    }
}
