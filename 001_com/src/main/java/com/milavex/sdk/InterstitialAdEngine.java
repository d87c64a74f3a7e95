package com.milavex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavex.sdk.api.AdError;
import com.milavex.sdk.api.InterstitialAdListener;
import com.milavex.sdk.api.RewardAdListener;
import com.milavex.sdk.base.models.MilavexAdUnit;

import java.util.List;
import java.util.Map;

/**
 * Loads one interstitial or reward ad from the ad server and shows it full screen over the
 * given activity. Exactly one of the two listeners is set; a reward ad plays for the unit's
 * duration and then grants the reward. adType is the ad server's kind (2 interstitial, 5 reward).
 */
public class InterstitialAdEngine {
    private final com.milavex.sdk.api.AdRequest request;
    private final InterstitialAdListener interstitialListener;
    private final RewardAdListener rewardListener;
    private final int adType;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable playEnd = this::onPlayEnd;
    private MilavexAdUnit adUnit;
    private Dialog dialog;
    private boolean shown;
    private boolean destroyed;
    private boolean playEnded;
    private long playRemainingMs;
    private long playStartedAt;

    public InterstitialAdEngine(com.milavex.sdk.api.AdRequest request, InterstitialAdListener interstitialListener,
                                RewardAdListener rewardListener, int adType) {
        this.request = request;
        this.interstitialListener = interstitialListener;
        this.rewardListener = rewardListener;
        this.adType = adType;
    }

    public void load() {
        RequestQueue queue = RequestQueueHolder.getQueue();
        queue.add(new AdLoadRequest(request.getCodeId(), adType, request.getAdCount(), new AdLoadRequest.Callback() {
            @Override
            public void onLoaded(List<MilavexAdUnit> units) {
                if (destroyed) {
                    return;
                }
                if (units.isEmpty()) {
                    loadError(AdError.ERROR_AD_NO_FILL);
                    return;
                }
                adUnit = units.get(0);
                shown = false;
                if (rewardListener != null) {
                    rewardListener.onRewardAdLoadSuccess();
                    rewardListener.onRewardAdLoadCached();
                } else {
                    interstitialListener.onInterstitialAdLoadSuccess();
                    interstitialListener.onInterstitialAdLoadCached();
                }
            }

            @Override
            public void onError(SdkError error) {
                AdLog.w("ad load error: " + error);
                if (!destroyed) {
                    loadError(AdError.ERROR_AD_NETWORK);
                }
            }
        }));
    }

    private void loadError(AdError error) {
        if (rewardListener != null) {
            rewardListener.onRewardAdLoadError(error);
        } else {
            interstitialListener.onInterstitialAdLoadError(error);
        }
    }

    public boolean isEngineReady() {
        return adUnit != null && !shown && !destroyed;
    }

    /** Price of the loaded ad in fen, 0 before a load. */
    public int getBidPrice() {
        return adUnit == null ? 0 : adUnit.getPrice();
    }

    public void show(Activity activity) {
        if (!isEngineReady()) {
            return;
        }
        shown = true;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(createAdView(activity));
        dialog.show();
        if (rewardListener != null) {
            rewardListener.onRewardAdShow();
            rewardListener.onRewardAdPlayStart();
            playRemainingMs = adUnit.getDuration() * 1000L;
            startPlay();
        } else {
            interstitialListener.onInterstitialAdShow();
        }
    }

    private ViewGroup createAdView(final Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        title.setText(adUnit.getTitle());
        TextView desc = new TextView(activity);
        desc.setTextColor(Color.LTGRAY);
        desc.setText(adUnit.getDesc());
        content.addView(title);
        content.addView(desc);
        content.setOnClickListener(v -> onAdClick(activity));
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setPadding(32, 16, 32, 16);
        close.setOnClickListener(v -> close());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    private void onAdClick(Activity activity) {
        if (rewardListener != null) {
            rewardListener.onRewardAdClick();
        } else {
            interstitialListener.onInterstitialAdClick();
        }
        if (!TextUtils.isEmpty(adUnit.getClickUrl())) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUnit.getClickUrl())));
            } catch (Exception e) {
                AdLog.w("open click url error", e);
            }
        }
    }

    private void startPlay() {
        playStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(playEnd, playRemainingMs);
    }

    private void onPlayEnd() {
        playEnded = true;
        rewardListener.onRewardAdPlayEnd();
        rewardListener.onRewardVerify();
    }

    /**
     * Closing a reward ad before its play ends skips it: no reward.
     */
    private void close() {
        handler.removeCallbacks(playEnd);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (rewardListener != null) {
            if (!playEnded) {
                rewardListener.onAdSkip();
            }
            rewardListener.onRewardAdClosed();
        } else {
            interstitialListener.onInterstitialAdPlayEnd();
            interstitialListener.onInterstitialAdClosed();
        }
    }

    /** The reward countdown stops while the host activity is paused. */
    public void pause(Activity activity) {
        if (rewardListener != null && dialog != null && !playEnded) {
            handler.removeCallbacks(playEnd);
            playRemainingMs -= SystemClock.uptimeMillis() - playStartedAt;
        }
    }

    public void resume(Activity activity) {
        if (rewardListener != null && dialog != null && !playEnded && !handler.hasCallbacks(playEnd)) {
            startPlay();
        }
    }

    public void sendWinNotification(Map<String, Object> extInfo) {
        notifyUrl(adUnit == null ? null : adUnit.getWinUrl());
    }

    public void sendLossNotification(Map<String, Object> extInfo) {
        notifyUrl(adUnit == null ? null : adUnit.getLossUrl());
    }

    private void notifyUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestQueueHolder.getQueue().add(new AdRequest<Void>(url) {
            @Override
            public Void parseResponse(int statusCode, byte[] data) {
                return null;
            }

            @Override
            public void deliverResponse(Void response) {
            }

            @Override
            public void deliverError(SdkError error) {
                AdLog.w("notice error: " + error);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(playEnd);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        adUnit = null;
    }
}
