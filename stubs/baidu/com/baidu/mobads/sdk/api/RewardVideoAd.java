/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** load answers on the main thread (a placement id fills, an empty one fails); show plays through at once. */
public class RewardVideoAd {
    private final String placementId;
    private final RewardVideoAdListener listener;
    private boolean loaded;
    /** The bidding results the ads were told, oldest first. */
    public static final List<Map<String, Object>> biddings = new CopyOnWriteArrayList<>();

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdLoaded();

        void onAdSkip(float playScale);

        void onRewardVerify(boolean rewardVerify);

        void playCompletion();
    }

    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public RewardVideoAd(Context context, String placementId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this(context, placementId, listener);
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void setAppSid(String appSid) {
    }

    public void setDownloadAppConfirmPolicy(int policy) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onAdFailed("no placement");
                return;
            }
            loaded = true;
            listener.onAdLoaded();
            listener.onVideoDownloadSuccess();
        });
    }

    public String getECPMLevel() {
        return loaded ? "1000" : "";
    }

    public void show() {
        if (!loaded) {
            return;
        }
        listener.onAdShow();
        listener.playCompletion();
        listener.onRewardVerify(true);
        listener.onAdClose(1f);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> info, BiddingListener callback) {
        biddings.add(info);
    }

    public void biddingFail(LinkedHashMap<String, Object> info, BiddingListener callback) {
        biddings.add(info);
    }
}
