/*
 * Loads one full-screen video ad through KsAdSDK and keeps it in fullScreenAd until showAd plays
 * it. load waits for FullScreenSdkHelper.init, then posts the request to handler.
 * FullScreenLoadListener stores the first ad, attaches FullScreenInteractionListener and calls
 * onAdReady. The interaction listener turns play start, play error, click and page dismiss into
 * FullScreenVideoListener calls. showLandscape and soundMuted, set in the constructor, feed the
 * play config. adHelper is created in showAd and destroyed both on page dismiss and in destroy.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快手全屏视频广告适配器。
 *
 * 加载成功后保存广告对象，由上层调用showAd发起展示。
 */
public class FullScreenVideoAdapter2 extends BaseAd {

    public KsFullScreenVideoAd fullScreenAd;
    public boolean showLandscape = false;
    public boolean soundMuted = true;
    public HashMap<String, Object> extraCache = null;

    /**
     * After a load, validity follows the SDK's isAdEnable; before a load, the base class decides.
     */
    @Override
    public boolean isValid() {
        if (fullScreenAd != null) {
            return fullScreenAd.isAdEnable();
        } else {
            return super.isValid();
        }
    }

    public FullScreenVideoAdapter2(Context context, AdInfo adData, FullScreenVideoListener listener) {
        super(context, adData, listener);
        // Orientation and sound are read from the ad info only when AdSdkInitializer2 is
        // initialized; otherwise they stay portrait and muted. Weight 2 selects landscape.
        if (AdSdkInitializer2.initialized.get()) {
            soundMuted = this.adInfo.isEnabled();
            showLandscape = this.adInfo != null && adData.getWeight() == 2;
        }
    }

    @Override
    public Object getAdData() {
        return fullScreenAd;
    }

    @Override
    public void load() {
        final String codeId = adInfo.codeId;
        FullScreenSdkHelper.init(appContext, adInfo.title, adInfo.subTitle, new OnSuccessListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long scenId = 0;
                        try {
                            // A non-numeric codeId gives scene id 0.
                            scenId = Long.parseLong(codeId);
                        } catch (Exception ignored) {}
                        // Exactly one ad is requested.
                        KsScene scene = new KsScene.Builder(scenId).adNum(1).build();
                        KsLoadManager.FullScreenVideoAdListener listener = new FullScreenLoadListener();
                        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, listener);
                    }
                });
            }
        });
    }

    public class FullScreenLoadListener implements KsLoadManager.FullScreenVideoAdListener {
        @Override
        public void onError(int code, String msg) {
            FullScreenVideoListener _ecl = (FullScreenVideoListener) callback;
            if (_ecl != null) {
                _ecl.onError(10, code, msg);
            }
        }

        @Override
        public void onRequestResult(int i) {
        }

        @Override
        public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
            // A null or empty list, and likewise a null first element, reports code 1000 and
            // returns before onAdReady.
            if (list == null || list.size() <= 0) {
                FullScreenVideoListener _ecl = (FullScreenVideoListener) callback;
                if (_ecl != null) {
                    _ecl.onError(10, 1000, "没有广告");
                }
                return;
            }
            // Only the first ad is kept; any others in the list are ignored.
            fullScreenAd = list.get(0);
            if (fullScreenAd == null){
                FullScreenVideoListener _ecl = (FullScreenVideoListener) callback;
                if (_ecl != null) {
                    _ecl.onError(10, 1000, "没有广告");
                }
                return;
            }
            // The interaction listener is attached before onAdReady, so play events from a later
            // showAd are routed to callback.
            fullScreenAd.setFullScreenVideoAdInteractionListener(new FullScreenInteractionListener());
            FullScreenVideoListener _ecl = (FullScreenVideoListener) callback;
            if (_ecl != null) {
                _ecl.onAdReady(FullScreenVideoAdapter2.this);
            }
        }
    }

    public class FullScreenInteractionListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        @Override
        public void onVideoPlayError(int i, int i1) {
            FullScreenVideoListener _ecl = (FullScreenVideoListener) callback;
            if (_ecl != null) {
                // Playback errors are reported with the REWARD_VIDEO_LOAD_FAIL code and message,
                // not with the SDK's two ints.
                _ecl.onError(10, AdErrorCode.REWARD_VIDEO_LOAD_FAIL.errorCode, AdErrorCode.REWARD_VIDEO_LOAD_FAIL.message);
            }
        }

        @Override
        public void onVideoPlayStart() {
            FullScreenVideoListener _ecl = (FullScreenVideoListener) callback;
            if (_ecl != null) {
                _ecl.onAdShow();
            }
        }

        /**
         * Play end and skip are not forwarded to the listener.
         */
        @Override
        public void onVideoPlayEnd() {
        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onAdClicked() {
            FullScreenVideoListener _ecl = (FullScreenVideoListener) callback;
            if (_ecl != null) {
                _ecl.onAdClicked();
            }
        }

        @Override
        public void onPageDismiss() {
            // adHelper is torn down before onAdClosed is delivered.
            if (adHelper != null) {
                adHelper.destroy();
            }
            FullScreenVideoListener _ecl = (FullScreenVideoListener) callback;
            if (_ecl != null) {
                _ecl.onAdClosed();
            }
        }
    }

    @Override
    public void reportBiddingWin(Map<String, Object> params) {
        // Passes fullScreenAd as it stands, which is null if no load has succeeded.
        FullScreenSdkHelper.sendWin(fullScreenAd, params);
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> params) {
        FullScreenSdkHelper.sendLoss(fullScreenAd, params);
    }

    @Override
    public int getAdType() {
        return 10;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        try {
            // Same lazy, double-checked cache as in the other adapters: built once from
            // fullScreenAd in mode 2, errors swallowed, and null until a build succeeds.
            HashMap<String, Object> extras = extraCache;
            if (extras != null) {
                return extras;
            }
            synchronized (this) {
                if (extraCache == null) {
                    if (fullScreenAd != null) {
                        AdInfoBuilder builder = new AdInfoBuilder(fullScreenAd, 2);
                        extraCache = builder.build();
                    }
                }
            }
        } catch (Throwable t) {
        }
        return extraCache;
    }

    @Override
    public int getInteractionType() {
        return FullScreenSdkHelper.getInteractionType(fullScreenAd);
    }

    @Override
    public void showAd(Activity context) {
        // adHelper is created on the first show. If no ad is loaded, showAd returns with no
        // callback at all.
        if (adHelper == null) {
            adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
        }
        if (fullScreenAd != null) {
            KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                    .showLandscape(showLandscape)
                    .videoSoundEnable(!soundMuted)
                    .build();
            fullScreenAd.showFullScreenVideoAd(context, config);
        }
    }
}
