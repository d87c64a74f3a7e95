/*
 * Loads one full-screen video ad through AdLoader, with this object receiving the results.
 * onSuccess keeps the first item, wraps it in an EventReporter for bidding win and loss reports,
 * prefetches its video, sets the slot's eCPM and notifies the callback. showAd registers the ad,
 * its AdInfo and a relay listener with AdUtils under adId, then starts the configured activity
 * with adId in the intent. The showing flag links showAd, isValid and load.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Full-screen ad loaded through AdLoader and shown in the activity named by
 * AdUtils.rewardActivityClassName. Showing makes isValid false until load resets it, so each load can
 * be shown once.
 */
public class SplashAdImpl extends FullScreenAdBase implements ResultListener {

    /**
     * First item of the latest successful load; null until onSuccess receives a non-empty list.
     */
    public AdData2 ad;
    public boolean clicked = false;
    public EventReporter nativeAdWrapper;
    public final String adId;
    public AdLoader loader;
    public HashMap<String, Object> extraInfo = null;
    /**
     * Reset by load and set once showAd launches the activity; while set, isValid is false.
     */
    public boolean showing;

    public SplashAdImpl(Context context, AdInfo adInfo, FullScreenAdListener adListener) {
        super(context, adInfo, adListener);
        adInfo.setRank(8);
        // Current millis concatenated with two random numbers, such as "<millis>427" from 42 and
        // 7.
        this.adId = System.currentTimeMillis() + createAdId();
        this.loader = new AdLoader(context, adInfo);
    }

    @Override
    public Object getAdData() {
        return this.ad;
    }

    /**
     * Clearing showing makes a freshly loaded ad showable again; pendingKey is handed to the
     * loader only when non-empty.
     */
    @Override
    public void load() {
        this.showing = false;
        if (!TextUtils.isEmpty(this.pendingKey)) {
            AdLoader adLoader = this.loader;
            adLoader.pendingKey = this.pendingKey;
            adLoader.start(this);
            return;
        }
        this.loader.start(this);
    }

    /**
     * Two independent values from 0 to 99 joined as text, so the suffix has two to four digits.
     */
    public final String createAdId() {
        return String.valueOf((int) (Math.random() * 100.0d)) + ((int) (Math.random() * 100.0d));
    }

    /**
     * Three outcomes: invalid (already shown or expired), a launch when the ad, its video URL,
     * AdInfo and activity class name are all present, or REWARD_VIDEO_DATA_ERROR otherwise.
     */
    @Override
    public void showAd(final Activity activity) {
        if (!isValid()) {
            if (this.showing && this.callback != null) {
                ((FullScreenAdListener) this.callback).onError(1, AdErrorCode.ERROR_AD_VALID_MSG_COUNT.errorCode, AdErrorCode.ERROR_AD_VALID_MSG_COUNT.message);
            } else if (!this.showing && this.callback != null) {
                ((FullScreenAdListener) this.callback).onError(1, AdErrorCode.ERROR_AD_VALID_MSG.errorCode, AdErrorCode.ERROR_AD_VALID_MSG.message);
            }
        } else if (!TextUtils.isEmpty(this.adId) && this.ad != null && this.ad.video != null && !TextUtils.isEmpty(this.ad.video.url) && this.adInfo != null && !TextUtils.isEmpty(AdUtils.rewardActivityClassName)) {
            // Set before the activity starts, so a second showAd call takes the COUNT error path.
            this.showing = true;
            // The ad, its info and the listener are registered under adId, the same value sent in
            // the intent as ExtraKeys.AD_ID.
            AdUtils.prepare();
            AdUtils.register(this.adId, this.ad);
            AdUtils.register(this.adId, this.adInfo);
            // Relays activity events to the callback; both onAdLoaded and onRewardVideoCached map
            // to onFullScreenVideoCached, and exposure, reward and onError2 events are dropped.
            AdUtils.register(this.adId, new InterstitialAdListener2() {
                @Override
                public void onAdLoaded(InteractionAd loadedAd) {
                    if (SplashAdImpl.this.callback != null) {
                        ((FullScreenAdListener) SplashAdImpl.this.callback).onFullScreenVideoCached();
                    }
                }

                @Override
                public void onAdShow() {
                    if (SplashAdImpl.this.callback != null) {
                        ((FullScreenAdListener) SplashAdImpl.this.callback).onAdShow();
                    }
                }

                @Override
                public void onAdClicked() {
                    // Only the first click sets the flag, but every click is forwarded.
                    if (!SplashAdImpl.this.clicked) {
                        SplashAdImpl.this.clicked = true;
                    }
                    if (SplashAdImpl.this.callback != null) {
                        ((FullScreenAdListener) SplashAdImpl.this.callback).onAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (SplashAdImpl.this.callback != null) {
                        ((FullScreenAdListener) SplashAdImpl.this.callback).onAdClosed();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (SplashAdImpl.this.callback != null) {
                        ((FullScreenAdListener) SplashAdImpl.this.callback).onVideoComplete();
                    }
                }

                @Override
                public void onError(int requestType, int errorCode, String message) {
                    if (SplashAdImpl.this.callback != null) {
                        ((FullScreenAdListener) SplashAdImpl.this.callback).onError(requestType, errorCode, message);
                    }
                }

                @Override
                public void onAdExposure() {
                }

                @Override
                public void onError2(int requestType, int errorCode, String message) {
                }

                @Override
                public void onReward() {
                }

                @Override
                public void onRewardTriggered() {
                }

                @Override
                public void onRewardVideoCached() {
                    if (SplashAdImpl.this.callback != null) {
                        ((FullScreenAdListener) SplashAdImpl.this.callback).onFullScreenVideoCached();
                    }
                }
            });
            Intent intent = new Intent();
            intent.putExtra("intentKey", "rewardVideo");
            intent.setClassName(activity.getPackageName(), AdUtils.rewardActivityClassName);
            intent.putExtra(ExtraKeys.AD_ID, this.adId);
            activity.startActivity(intent);
        } else if (this.callback != null) {
            ((FullScreenAdListener) this.callback).onError(1, AdErrorCode.REWARD_VIDEO_DATA_ERROR.errorCode, AdErrorCode.REWARD_VIDEO_DATA_ERROR.message);
        }
    }

    /**
     * A null or empty list reports nothing at all. The video is prefetched unless bidStatus is 2,
     * and any prefetch exception is swallowed so the load is still reported. The eCPM is set from
     * bidPrice before onAdLoaded fires; an item without a video URL reports
     * REWARD_VIDEO_DATA_ERROR instead.
     */
    @Override
    public void onSuccess(List<AdData2> list) {
        if (list != null && list.size() > 0) {
            this.ad = list.get(0);
            if (this.ad != null) {
                this.nativeAdWrapper = new EventReporter(this.ad, new AdState());
                if (this.callback != null) {
                    if (this.ad.video != null && !TextUtils.isEmpty(this.ad.video.url)) {
                        if (this.bidStatus != 2) {
                            try {
                                if (this.ad != null && this.ad.video != null && !TextUtils.isEmpty(this.ad.video.url)) {
                                    FileCache.InstanceHolder.instance.loadFile(1, this.ad.video.url, null);
                                }
                            } catch (Exception e) {
                            }
                        }
                        if (this.adInfo != null) {
                            this.adInfo.setEcpm(this.ad.bidPrice);
                        }
                        ((FullScreenAdListener) this.callback).onAdLoaded(this);
                        ((FullScreenAdListener) this.callback).onFullScreenVideoCached();
                    } else {
                        ((FullScreenAdListener) this.callback).onError(1, AdErrorCode.REWARD_VIDEO_DATA_ERROR.errorCode, AdErrorCode.REWARD_VIDEO_DATA_ERROR.message);
                    }
                }
            } else if (this.callback != null) {
                ((FullScreenAdListener) this.callback).onError(1, -1, "ad empty");
            }
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        if (this.callback != null) {
            ((FullScreenAdListener) this.callback).onError(1, errorCode, message);
        }
    }

    /**
     * Does nothing until a successful load has created the reporter.
     */
    @Override
    public void reportBiddingWin(Map<String, Object> map) {
        if (this.nativeAdWrapper != null && this.ad != null) {
            this.nativeAdWrapper.reportWin(map);
        }
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> map) {
        if (this.nativeAdWrapper != null && this.ad != null) {
            this.nativeAdWrapper.reportLoss(map);
        }
    }

    @Override
    public int getInteractionType() {
        return AdUtils.getInteractionType(this.ad);
    }

    @Override
    public boolean isValid() {
        return super.isValid() && !this.showing;
    }

    @Override
    public int getAdType() {
        return 1;
    }

    /**
     * Builds the map once under the lock with a second null check; if building throws, whatever is
     * stored (possibly null) is returned and a later call tries again.
     */
    @Override
    public Map<String, Object> getBidExtras() {
        HashMap<String, Object> infoMap = this.extraInfo;
        if (infoMap == null) {
            synchronized (this) {
                try {
                    if (this.extraInfo == null) {
                        this.extraInfo = AdUtils.buildExtraInfo(this.ad);
                    }
                    infoMap = this.extraInfo;
                } catch (Throwable th) {
                    infoMap = this.extraInfo;
                }
            }
        }
        return infoMap;
    }
}
