/*
 * Reward video ad that fetches ad data through AdLoader, reports load and cache readiness to the
 * callback, and launches a separate activity to play the ad. onSuccess keeps the first returned
 * item and creates the bid reporter. It signals cached at once for a video, or after the first
 * image's bitmap loads. displayAd checks for a request id, an activity class name and media, then
 * registers callback, data and info with AdUtils under requestId. It then starts the activity with
 * that id. Bid win and loss reports go out only after data has arrived.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardVideoAdImpl extends RewardVideoAd2 implements ResultListener {
    public final String requestId;
    public AdLoader adLoader;
    public boolean launched = false;
    public AdData2 adData;
    public HashMap<String, Object> extraInfoCache = null;
    public EventReporter bidHelper;

    public RewardVideoAdImpl(Context context, AdInfo adInfo, InterstitialAdListener2 listener) {
        super(context, adInfo, listener);
        // Rank 4 is set on adInfo before the loader is built from it.
        adInfo.setRank(4);
        // A millisecond time followed by two random numbers from 0 to 99, unpadded; a time of 5000
        // with draws 42 and 7 gives "5000427".
        this.requestId = System.currentTimeMillis() + generateRequestId();
        this.adLoader = new AdLoader(getContext(), this.adInfo);
    }

    @Override
    public Object getAdData() {
        return adData;
    }

    @Override
    public void requestAd() {
        // Clears the launched mark left by an earlier display.
        launched = false;
        // pendingKey is copied to the loader only when non-empty; either way the loader reports
        // back through onSuccess or onError on this object.
        if (!TextUtils.isEmpty(pendingKey)) {
            adLoader.pendingKey = pendingKey;
            adLoader.start(this);
        } else {
            adLoader.start(this);
        }
    }

    public final String generateRequestId() {
        return String.valueOf((int) (Math.random() * 100)) + (int) (Math.random() * 100);
    }

    public void reportExposure() {
        try {
            // A video URL is prefetched through the file cache with type 1; failures are
            // swallowed.
            if (adData != null && adData.video != null && !TextUtils.isEmpty(adData.video.url)) {
                FileCache.InstanceHolder.instance.loadFile(1, adData.video.url, null);
            }
        } catch (Exception e) {
        }
    }

    public final boolean isReady() {
        // Does not look at the ad data; displayAd adds those checks.
        return !TextUtils.isEmpty(this.requestId) && !TextUtils.isEmpty(AdUtils.rewardActivityClassName) && adInfo != null;
    }

    @Override
    public void onSuccess(List<AdData2> data) {
        // A null or empty list produces no callback at all.
        if (data != null && data.size() > 0) {
            this.adData = data.get(0);
            if (this.adData != null) {
                bidHelper = new EventReporter(adData, new AdState());
                if (callback != null) {
                    callback.onAdLoaded(this);
                    if (adData.video != null && !TextUtils.isEmpty(adData.video.url)) {
                        // The prefetch is skipped when bidStatus is 2; the ecpm and cached signal
                        // still follow.
                        if (bidStatus != 2) {
                            reportExposure();
                        }
                        if (adInfo != null) {
                            adInfo.setEcpm(adData.bidPrice);
                        }
                        callback.onRewardVideoCached();
                    } else if (adData.imageUrls != null && adData.imageUrls.size() > 0) {
                        String imageUrl = adData.imageUrls.get(0);
                        ImageLoader request = new ImageLoader();
                        request.url = imageUrl;
                        request.loadListener = new BitmapCallback() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                // A null bitmap produces neither a cached signal nor an error.
                                if (bitmap != null) {
                                    callback.onRewardVideoCached();
                                }
                            }
                        };
                        ImageLoader.startLoad(request);
                    }
                }
            } else {
                if (callback != null) {
                    // A null first item is reported as an error with type 1 and code -1.
                    callback.onError(1, -1, "ad empty");
                }
            }
        }
    }

    @Override
    public void displayAd(Activity activity) {
        boolean isReady = false;
        // Video takes precedence; the image path needs a non-empty first URL.
        boolean isVideoReady = isReady() && adData != null && adData.video != null && !TextUtils.isEmpty(adData.video.url);
        if (isVideoReady) {
            isReady = true;
        } else {
            boolean isImageReady = isReady() && adData != null && adData.imageUrls != null && adData.imageUrls.size() > 0 && !TextUtils.isEmpty(adData.imageUrls.get(0));
            if (isImageReady) {
                isReady = true;
            }
        }
        if (isReady) {
            launched = true;
            AdUtils.prepare();
            // The three registrations share one id, so the launched activity can find the
            // callback, data and info from the id in the intent.
            AdUtils.register(this.requestId, callback);
            AdUtils.register(this.requestId, adData);
            AdUtils.register(this.requestId, adInfo);
            Intent intent = new Intent();
            intent.putExtra("intentKey", "rewardMedia");
            intent.setClassName(activity.getPackageName(), AdUtils.rewardActivityClassName);
            intent.putExtra(ParamKeyX.REQUEST_ID, this.requestId);
            activity.startActivity(intent);
        } else {
            // The cast relies on the callback being the InterstitialAdListener2 given to the
            // constructor.
            if (callback != null)
                ((InterstitialAdListener2) callback).onError2(1, AdErrorCode.REWARD_VIDEO_DATA_ERROR.errorCode, AdErrorCode.REWARD_VIDEO_DATA_ERROR.message);
        }
    }

    @Override
    public int getInteractionType() {
        return AdUtils.getInteractionType(this.adData);
    }

    @Override
    public Map<String, Object> getBidExtras() {
        // Double-checked: an unsynchronized fast path, then a recheck under this object's lock; a
        // build that throws leaves the cache null, so the next call tries again.
        if (extraInfoCache != null) {
            return extraInfoCache;
        }

        synchronized (this) {
            if (extraInfoCache != null)
                return extraInfoCache;
            try {
                extraInfoCache = AdUtils.buildExtraInfo(adData);
            } catch (Throwable e) {
            }
        }
        return extraInfoCache;
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> info) {
        if (bidHelper != null && adData != null) {
            bidHelper.reportLoss(info);
        }
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null)
        callback.onError(1, code, message);
    }

    @Override
    public void reportBiddingWin(Map<String, Object> info) {
        if (bidHelper != null && adData != null) {
            bidHelper.reportWin(info);
        }
    }

    @Override
    public int getAdType() {
        // Matches the type value 1 passed in this class's error callbacks.
        return 1;
    }
}
