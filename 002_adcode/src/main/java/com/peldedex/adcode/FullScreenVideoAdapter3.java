/*
 * Wraps the ad SDK's FullScreenVideoAd for slots of ad type 8. load initialises the network
 * through ViewUtils.initAdn, builds the ad with the slot's code id and an inner listener, and
 * starts the request. The listener turns the SDK's events into calls on the shared
 * FullScreenAdListener callback. showAd plays the ad only after load has created it, and bidding
 * results go to BiddingReporter with the same ad object.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;

import java.util.Map;

public class FullScreenVideoAdapter3 extends FullScreenAdBase {
    /**
     * Null until load builds it; getAdData and both bidding reports use it as it stands.
     */
    public FullScreenVideoAd videoAd;

    public FullScreenVideoAdapter3(Context context, AdInfo info, FullScreenAdListener listener) {
        super(context, info, listener);
    }

    @Override
    public Object getAdData() {
        return videoAd;
    }

    /**
     * Each event is forwarded only while callback is set, cast to FullScreenAdListener.
     */
    public class VideoAdListener implements FullScreenVideoAd.FullScreenVideoAdListener {
        @Override
        public void onVideoDownloadSuccess() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onFullScreenVideoCached();
            }
        }

        @Override
        public void onVideoDownloadFailed() {

        }

        @Override
        public void playCompletion() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onVideoComplete();
            }
        }

        @Override
        public void onAdShow() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdClicked();
            }
        }

        @Override
        public void onAdClose(float v) {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdClosed();
            }
        }

        @Override
        public void onAdFailed(String s) {
            // The SDK gives only a message here, so the code is fixed at -1 and the type at 8, the
            // same value getAdType returns.
            if (callback != null) {
                ((FullScreenAdListener) callback).onError(8, -1, s);
            }

        }

        @Override
        public void onAdLoaded() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdLoaded(FullScreenVideoAdapter3.this);
            }
        }

        @Override
        public void onAdSkip(float v) {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdReady();
            }
        }
    }

    @Override
    public void reportBiddingWin(Map<String, Object> extras) {
        BiddingReporter.reportSuccess(videoAd, extras);
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> extras) {
        BiddingReporter.reportFailure(videoAd, extras);
    }


    @Override
    public void load() {
        // Any exception during load is reported through onError; videoAd may then stay null.
        try {
            Context context = this.appContext;
            AdInfo info = adInfo;
            // The network is initialised with the slot's title and subtitle before the ad object
            // is made.
            ViewUtils.initAdn(8, context, info.title, info.subTitle);
            videoAd = new FullScreenVideoAd(this.appContext, adInfo.codeId, new VideoAdListener(), false);
            // The slot's title is also set on the ad as its app id.
            videoAd.setAppSid(adInfo.title);
            videoAd.load();
        } catch (Throwable e) {
            // String.valueOf(e) gives the exception's class name plus its message, so the reported
            // text is never null.
            if (callback != null) {
                ((FullScreenAdListener) callback).onError(8, -1, String.valueOf(e));
            }
        }

    }

    @Override
    public void showAd(Activity activity) {
        // helper is created on the first show only and kept for later calls.
        if (helper == null) {
            helper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
            });
        }

        // Calling show before load has built videoAd does nothing.
        if (videoAd != null) {
            videoAd.show();
        }
    }

    @Override
    public int getAdType() {
        return 8;
    }
}
