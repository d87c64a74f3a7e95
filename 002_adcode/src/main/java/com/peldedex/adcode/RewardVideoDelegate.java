package com.peldedex.adcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * The own reward video's screen (RewardVideoAdActivity): a RewardVideoController shows the ad stored under the
 * intent's request id, pauses and goes on with the screen, and the ad's listener hears the close when the screen
 * goes. A screen brought back after the video had ended ("Final") shows the end state only.
 */
public class RewardVideoDelegate implements AdDelegate2 {
    public Activity activity;
    public RewardVideoController controller;
    /** An ad whose template an own view draws (AdContext.hasView) plays there instead of on the controller. */
    public AdContext adContext;
    public String adKey;

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBeforeCreate(Bundle savedInstanceState, Intent intent) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onAfterCreate(Bundle savedInstanceState, Intent intent) {
        adKey = intent.getStringExtra(ParamKeyX.REQUEST_ID);
        if (AdContext.hasView(AdUtils.getAdResponse(adKey))) {
            adContext = new AdContext(activity, adKey);
            adContext.show();
            return;
        }
        controller = new RewardVideoController();
        controller.initAd(activity, adKey, savedInstanceState);
    }

    @Override
    public void onResume() {
        if (adContext != null) {
            adContext.onResume();
        }
        if (controller != null) {
            controller.tickProgress();
        }
    }

    @Override
    public void onPause() {
        if (adContext != null) {
            adContext.onPause();
        }
        if (controller != null) {
            controller.progressHandler.removeMessages(1);
            if (controller.videoController != null) {
                controller.videoController.pause();
            }
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        if (adContext != null) {
            adContext.release();
        }
        if (controller != null) {
            controller.progressHandler.removeCallbacksAndMessages(null);
            if (controller.videoController != null) {
                controller.videoController.release();
            }
        }
        InterstitialAdListener2 listener = AdUtils.getListener(adKey);
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (controller != null) {
            outState.putBoolean("Final", controller.released);
        }
    }

    @Override
    public boolean onBackPressed() {
        return adContext != null && adContext.onBackPressed();
    }
}
