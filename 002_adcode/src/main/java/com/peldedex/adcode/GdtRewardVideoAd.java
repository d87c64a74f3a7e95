package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class GdtRewardVideoAd extends RewardVideoAd2 {
    public RewardVideoAD rewardVideoAd;
    public HashMap<String, Object> mediaExtras;
    public WeakHolder<Activity> hostActivity;
    public SparseArray<View> savedViews;

    public ActivityLifecycleDispatcher.ActivityLifecycleListener lifecycleListener;

    public GdtRewardVideoAd(Context context, AdInfo adInfo, InterstitialAdListener2 listener) {
        super(context, adInfo, listener);
        mediaExtras = null;
        lifecycleListener = new ActivityLifecycleDispatcher.ActivityLifecycleListener() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (hostActivity == null || hostActivity.get() != activity) {
                    return;
                }
                ActivityLifecycleDispatcher.InstanceHolder.instance.removeListener(lifecycleListener);
                hostActivity.clear();
                hostActivity = null;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (hostActivity == null || hostActivity.get() != activity) {
                    return;
                }
                try {
                    if (savedViews != null && savedViews.size() > 0) {
                        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                        for (int index = 0; index < savedViews.size(); index++) {
                            decorView.addView(savedViews.valueAt(index), savedViews.keyAt(index));
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (hostActivity == null || hostActivity.get() != activity) {
                    return;
                }
                try {
                    if (savedViews == null) {
                        savedViews = new SparseArray<>();
                    }
                    //找到存放contentView的布局
                    ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
                    for (int index = 0; index < decorView.getChildCount(); index++) {
                        savedViews.put(index, decorView.getChildAt(index));
                    }
                    decorView.removeAllViews();
                } catch (Exception ignored) {
                }

            }
        };
    }

    @Override
    public Object getAdData() {
        return rewardVideoAd;
    }

    @Override
    public int getAdType() {
        return 2;
    }

    public boolean hasUnitId() {
        return !TextUtils.isEmpty(adInfo.unitId);
    }

    @Override
    public void requestAd() {
        ViewUtils.initAdn(2, appContext, adInfo.title, adInfo.subTitle);
        if (!TextUtils.isEmpty(adInfo.unitId)) {
            rewardVideoAd = new RewardVideoAD(appContext, adInfo.codeId, new RewardVideoListener(), !adInfo.enabled, adInfo.unitId);
        } else {
            rewardVideoAd = new RewardVideoAD(appContext, adInfo.codeId, new RewardVideoListener(), !adInfo.enabled);
        }
        try {
            String sdkVer = String.valueOf(ViewUtils.getPluginVersion());
            if (!TextUtils.isEmpty(sdkVer) && Integer.parseInt(sdkVer) >= 1200) {
                if (!TextUtils.isEmpty(adInfo.placementId)) {
                    String userId = adInfo.placementId;
                    String customData = adInfo.slotKey;
                    ServerSideVerificationOptions.Builder builder = new ServerSideVerificationOptions.Builder();
                    builder.setUserId(userId);
                    if (!TextUtils.isEmpty(customData)) {
                        builder.setCustomData(customData);
                    }
                    rewardVideoAd.setServerSideVerificationOptions(builder.build());
                }
            }
        } catch (Throwable ignored) {

        }
        rewardVideoAd.loadAD();
    }

    @Override
    public void reportBiddingWin(Map<String, Object> args) {
        SplashBridge.sendWin(rewardVideoAd, args);
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> args) {
        SplashBridge.sendLoss(rewardVideoAd, args);
    }

    @Override
    public void displayAd(final Activity activity) {
        if (videoCache == null) {
            videoCache = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
            });
        }
        this.rewardVideoAd.showAD(activity);
    }

    @Override
    public int getInteractionType() {
        return SplashBridge.checkAppInstalled(rewardVideoAd);
    }

    @Override
    public boolean isValid() {
        try {
            if (rewardVideoAd != null) {
                return rewardVideoAd.isValid();
            }
        } catch (Throwable ignored) {

        }
        return super.isValid();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getToken() {
        return ViewUtils.getToken(rewardVideoAd);
    }

    @Override
    public Map<String, Object> getBidExtras() {
        try {
            if (mediaExtras != null) {
                return mediaExtras;
            }
            synchronized (this) {
                if (mediaExtras == null) {
                    RewardVideoAD videoAd = rewardVideoAd;
                    if (videoAd != null) {
                        AdInfoBuilder infoBuilder = new AdInfoBuilder(videoAd, 1);
                        mediaExtras = infoBuilder.build();
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return mediaExtras;
    }

    public class RewardVideoListener implements RewardVideoADListener {
        @Override
        public void onADLoad() {

            ViewUtils.attachAd(adInfo, rewardVideoAd);
            if (callback != null) {
                ((InterstitialAdListener2) callback).onAdLoaded(GdtRewardVideoAd.this);
            }
        }

        @Override
        public void onVideoCached() {
            if (callback != null) {
                ((InterstitialAdListener2) callback).onRewardVideoCached();
            }
        }

        @Override
        public void onADShow() {
            if (callback != null) {
                ((InterstitialAdListener2) callback).onAdShow();
            }
        }

        @Override
        public void onADExpose() {

        }

        @Override
        public void onReward(Map<String, Object> map) {
            if (map != null && map.size() > 0) {
                String serverData = EncodedKeys.rewardKey;
                if (map.containsKey(serverData)) {
                    String rewardValue = String.valueOf(map.get(serverData));
                    adInfo.cacheDetail = rewardValue;
                }
            }
            if (callback != null) {
                ((InterstitialAdListener2) callback).onReward();
            }
        }

        public void onReward() {
            if (callback != null) {
                ((InterstitialAdListener2) callback).onReward();
            }
        }

        @Override
        public void onADClick() {
            if (callback != null) {
                ((InterstitialAdListener2) callback).onAdClicked();
            }
        }

        @Override
        public void onVideoComplete() {
            if (callback != null) {
                ((InterstitialAdListener2) callback).onVideoComplete();
            }
        }

        @Override
        public void onADClose() {
            if (callback != null) {
                ((InterstitialAdListener2) callback).onAdClosed();
            }
        }

        @Override
        public void onError(AdError adError) {
            if (callback != null) {
                ((InterstitialAdListener2) callback).onError(2, adError.getErrorCode(),
                        adError.getErrorMsg());
            }
        }
    }

}
