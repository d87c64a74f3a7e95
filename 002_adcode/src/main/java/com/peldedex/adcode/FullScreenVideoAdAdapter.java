/*
 * Adapts a KsAdSDK full-screen video ad to FullScreenAdBase. load() initialises the SDK through
 * FullScreenSdkHelper, then requests ads on the main thread. FullScreenLoadListener keeps the
 * first returned ad, attaches FullScreenInteractionListener and tells the listener the ad is
 * loaded and cached. showAd plays that ad with the orientation and sound flags fixed in the
 * constructor. Bidding reports, validity and extras all read the same fullScreenVideoAd field,
 * which stays null until a load succeeds.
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

public class FullScreenVideoAdAdapter extends FullScreenAdBase {
    public KsFullScreenVideoAd fullScreenVideoAd;
    /**
     * Set only when the SDK is initialised and the AdInfo weight is 2; passed to showLandscape at
     * show time.
     */
    public boolean landscape;
    /**
     * Defaults to true, and sound is enabled in showAd only when this is false.
     */
    public boolean muted;
    /**
     * Bid extras built at most once by getBidExtras and then returned as is.
     */
    public HashMap<String, Object> cachedExtras;

    public FullScreenVideoAdAdapter(Context context, AdInfo data, FullScreenAdListener listener) {
        super(context, data, listener);
        this.landscape = false;
        this.muted = true;
        this.cachedExtras = null;

        // The AdInfo overrides apply only after AdSdkInitializer2 reports initialisation;
        // otherwise playback stays portrait and silent.
        if (AdSdkInitializer2.initialized.get()) {
            this.muted = adInfo.isEnabled();
            if (adInfo != null) {
                this.landscape = data.getWeight() == 2;
            }
        }
    }

    @Override
    public Object getAdData() {
        return fullScreenVideoAd;
    }

    @Override
    public void load() {
        final String codeId = adInfo.codeId;
        final int channel = adInfo.channel;
        Context context;
        // appContext is read under this object's lock, the same lock getBidExtras builds its
        // extras under.
        synchronized (this) {
            context = this.appContext;
        }
        FullScreenSdkHelper.init(context, adInfo.title, adInfo.subTitle, new OnSuccessListener() {
            @Override
            public void onSuccess() {
                ViewUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // A codeId that is not a valid long leaves the scene id at 0 instead of
                        // failing the load.
                        long adId = 0;
                        try {
                            adId = Long.parseLong(codeId);
                        } catch (Exception e) {
                        }
                        // The requested ad count is channel clamped to 1..5. For example, channel
                        // 0 asks for 1 ad, 3 for 3 and 9 for 5.
                        int adNum = channel < 1 ? 1 : (channel > 5 ? 5 : channel);
                        KsScene scene = new KsScene.Builder(adId).adNum(adNum).build();
                        KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new FullScreenLoadListener());
                    }
                });
            }
        });
    }

    @Override
    public void reportBiddingWin(Map<String, Object> extras) {
        FullScreenSdkHelper.sendWin(fullScreenVideoAd, extras);
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> extras) {
        FullScreenSdkHelper.sendLoss(fullScreenVideoAd, extras);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (helper != null) {
            helper.stop();
        }
    }

    @Override
    public int getInteractionType() {
        return FullScreenSdkHelper.getInteractionType(fullScreenVideoAd);
    }

    @Override
    public boolean isValid() {
        return fullScreenVideoAd != null ? fullScreenVideoAd.isAdEnable() : super.isValid();
    }

    @Override
    public Map<String, Object> getBidExtras() {
        try {
            // Once built, the extras are returned without locking. Inside the lock they are built
            // only if still null and an ad exists, so before a load this returns null. Any
            // throwable is swallowed and the current value is returned.
            if (cachedExtras != null) {
                return cachedExtras;
            }
            synchronized (this) {
                if (cachedExtras == null && fullScreenVideoAd != null) {
                    cachedExtras = new AdInfoBuilder(fullScreenVideoAd, 2).build();
                }
            }
        } catch (Throwable ignored) {
        }
        return cachedExtras;
    }

    @Override
    public void showAd(Activity activity) {
        // A helper with an empty callback is created on the first show, so destroy and page
        // dismissal have one to stop.
        if (helper == null) {
            helper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
            });
        }
        // Without a loaded ad this does nothing and no callback fires.
        if (fullScreenVideoAd != null) {
            KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(landscape)
                    .videoSoundEnable(!muted)
                    .build();
            fullScreenVideoAd.showFullScreenVideoAd(activity, playConfig);
        }
    }

    @Override
    public int getAdType() {
        return 10;
    }

    /**
     * onFullScreenVideoResult and onRequestResult do nothing; only errors and
     * onFullScreenVideoAdLoad reach the listener.
     */
    public class FullScreenLoadListener implements KsLoadManager.FullScreenVideoAdListener {
        @Override
        public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
        }

        @Override
        public void onRequestResult(int i) {
        }

        @Override
        public void onError(int code, String message) {
            if (callback != null) {
                ((FullScreenAdListener) callback).onError(getAdType(), code, message);
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
            // A null or empty list is reported as error 1000 with a fixed message, and
            // fullScreenVideoAd keeps its old value.
            if (list == null || list.size() <= 0) {
                if (callback != null) {
                    ((FullScreenAdListener) callback).onError(getAdType(), 1000, "没有广告");
                }
                return;
            }

            // Only the first ad is kept. A null first entry overwrites the field with null and is
            // reported as the same error 1000.
            fullScreenVideoAd = list.get(0);
            if (fullScreenVideoAd != null) {
                fullScreenVideoAd.setFullScreenVideoAdInteractionListener(
                        new FullScreenInteractionListener());
                // onAdLoaded is sent before onFullScreenVideoCached, both with the listener's own
                // type cast.
                if (callback != null) {
                    ((FullScreenAdListener) callback).onAdLoaded(FullScreenVideoAdAdapter.this);
                    ((FullScreenAdListener) callback).onFullScreenVideoCached();
                }
            } else {
                if (callback != null) {
                    ((FullScreenAdListener) callback).onError(getAdType(), 1000, "没有广告");
                }
            }
        }
    }

    /**
     * Maps SDK interaction events to the listener. A play error is sent with
     * REWARD_VIDEO_LOAD_FAIL's code and message, playback start as onAdShow, and a skip as
     * onAdReady.
     */
    public class FullScreenInteractionListener
            implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {
        @Override
        public void onAdClicked() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdClicked();
            }
        }

        @Override
        public void onPageDismiss() {
            // The helper is stopped before the listener hears onAdClosed.
            if (helper != null) {
                helper.stop();
            }
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdClosed();
            }
        }

        @Override
        public void onVideoPlayError(int code, int extra) {
            if (callback != null) {
                ((FullScreenAdListener) callback).onError(getAdType(),
                        AdErrorCode.REWARD_VIDEO_LOAD_FAIL.errorCode,
                        AdErrorCode.REWARD_VIDEO_LOAD_FAIL.message);
            }
        }

        @Override
        public void onVideoPlayEnd() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onVideoComplete();
            }
        }

        @Override
        public void onVideoPlayStart() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdShow();
            }
        }

        @Override
        public void onSkippedVideo() {
            if (callback != null) {
                ((FullScreenAdListener) callback).onAdReady();
            }
        }
    }
}
