/*
 * Wraps a rewarded video ad from the KsAdSDK library behind the AdVideo base class. realCreate
 * stores the AdListener and builds a KsScene from the "posId" in the JSON params. realLoadAd asks
 * the SDK for ads with that scene, keeps the first ad returned and reports the result through the
 * stored listener. realShowAd checks the Activity and the ad, builds a play config from the screen
 * orientation and the sound flag, attaches an event listener and shows the ad. The calls therefore
 * have to run in the order create, load, show, because each step reads fields the one before it
 * set.
 */
package com.ap.android.trunk.sdk.ad.wrapper.ks;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.base.ad.AdVideo;
import com.ap.android.trunk.sdk.core.base.listener.AdListener;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.RefUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

public class KSAdVideo extends AdVideo {

    /**
     * Holds the ad from the most recent successful load. isReady and realShowAd both read it; a
     * failed load leaves any earlier ad in place.
     */
    private KsRewardVideoAd mRewardVideoAd;
    private KsScene ksScene;
    private AdListener mListener;
    /**
     * Holds the inverse of the value given to setMute and is passed straight to videoSoundEnable,
     * so true here means sound on.
     */
    private boolean isMute;

    @Override
    public void initPlugin() {

    }

    @Override
    public boolean isReady() {
        // Returns true only once a load has stored an ad and the SDK still reports that ad as
        // enabled.
        return mRewardVideoAd != null && mRewardVideoAd.isAdEnable();
    }

    @Override
    protected void realCreate(Context context, String params, AdListener listener) throws Exception {
        // Stored before any parsing, so the listener is set even when the JSON handling below
        // throws.
        mListener = listener;
        JSONObject jsonObject = new JSONObject(params);
        if (TextUtils.isEmpty(params)) {
            return;
        }
        // getString throws if "posId" is absent, and the value must parse as a long. For example
        // "posId":"12345" builds a scene for position 12345, while a non-numeric string throws
        // NumberFormatException out of realCreate.
        String posId = jsonObject.getString("posId");
        ksScene = new KsScene.Builder(Long.parseLong(posId)).build();
    }

    @Override
    protected void realLoadAd() {
        // The listener is a dynamic proxy for the SDK's nested RewardVideoAdListener interface,
        // which is looked up by name. Every interface method lands in invoke and is routed by its
        // name; unknown methods and all void returns yield null.
        Object rewardVideoAdListener = RefUtils.newInterfaceInstance(RefUtils.getClass("com.kwad.sdk.api.KsLoadManager$RewardVideoAdListener"), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                switch (method.getName()) {
                    case "onError":
                        // For onError, args[1] carries the message text, and code 10002 reports a
                        // load failure.
                        mListener.onCallback(10002, (String) args[1]);
                        break;
                    case "onRewardVideoAdLoad":
                        List<KsRewardVideoAd> rewardVideoAds = (List<KsRewardVideoAd>) args[0];
                        // A null or empty list is also reported as 10002, and mRewardVideoAd is
                        // left unchanged.
                        if (rewardVideoAds == null || rewardVideoAds.size() == 0) {
                            mListener.onCallback(10002, "no video ad");
                            return null;
                        }
                        // Only the first ad in the list is kept; code 10000 then reports a
                        // successful load.
                        mRewardVideoAd = rewardVideoAds.get(0);
                        mListener.onCallback(10000, null);
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
        // ksScene must already have been built by realCreate. The proxy comes back as an Object,
        // so it is cast to the SDK's listener type here.
        KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene, (KsLoadManager.RewardVideoAdListener) rewardVideoAdListener);
    }

    @Override
    protected void realShowAd(Object adContainer) throws Exception {
        super.realShowAd(adContainer);
        // adContainer must be an Activity or null. Any other type throws ClassCastException out of
        // this method before the null check is reached.
        Activity activity = (Activity) adContainer;
        if (activity == null) {
            // Code 100021 is the show-failure code for both of the precondition checks.
            mListener.onCallback(100021, "activity is null");
            return;
        }

        if (mRewardVideoAd == null || !mRewardVideoAd.isAdEnable()) {
            mListener.onCallback(100021, "reward video is empty or not ready");
            return;
        }
        // Orientation is read at show time, so the ad is played in landscape only when the phone
        // is in landscape at that moment.
        boolean isPhoneInLandscape = CoreUtils.isPhoneInLandscape(APCore.getContext());
        KsVideoPlayConfig ksVideoPlayConfig = new KsVideoPlayConfig.Builder()
                .showLandscape(isPhoneInLandscape)
                .videoSoundEnable(isMute).build();
        // The event proxy maps SDK events to listener codes: dismiss 10009, click 10005, play
        // error 10008 with the error argument appended as text, play end 10007, and play start
        // 10010. onRewardVerify is only logged and triggers no callback.
        Object rewardAdInteractionListener = RefUtils.newInterfaceInstance(RefUtils.getClass("com.kwad.sdk.api.KsRewardVideoAd$RewardAdInteractionListener"), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                switch (method.getName()) {
                    case "onPageDismiss":
                        mListener.onCallback(10009, null);
                        break;
                    case "onAdClicked":
                        mListener.onCallback(10005, null);
                        break;
                    case "onVideoPlayError":
                        mListener.onCallback(10008, "error : " + args[0]);
                        break;
                    case "onVideoPlayEnd": { //视频播放完成
                        mListener.onCallback(10007, null);
                        break;
                    }
                    case "onVideoPlayStart": { //视频开始播放
                        mListener.onCallback(10010, null);
                        break;
                    }
                    case "onRewardVerify":
                        LogUtils.i("AdWrap", "KSAdVideo --> reward verify");
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
        // The listener is attached before showRewardVideoAd is called, so the events of this
        // showing are sent to the proxy above.
        mRewardVideoAd.setRewardAdInteractionListener((KsRewardVideoAd.RewardAdInteractionListener) rewardAdInteractionListener);
        mRewardVideoAd.showRewardVideoAd(activity, ksVideoPlayConfig);
    }

    @Override
    public void setMute(boolean isMute) {
        // The value is inverted on purpose: setMute(true) stores false, which videoSoundEnable
        // then receives, so sound is turned off.
        this.isMute = !isMute;
    }
}
