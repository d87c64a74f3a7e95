package com.milavex.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
 * given activity. Exactly one of the two listeners is set; a reward ad is shown in a RewardAdView
 * and grants the reward when its countdown ends. adType is the ad server's kind (2 interstitial,
 * 5 reward).
 */
public class InterstitialAdEngine {
    private final com.milavex.sdk.api.AdRequest request;
    private final InterstitialAdListener interstitialListener;
    private final RewardAdListener rewardListener;
    private final int adType;
    private MilavexAdUnit adUnit;
    private Dialog dialog;
    private boolean shown;
    private boolean destroyed;
    private boolean playEnded;
    private RewardAdView rewardView;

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
        if (rewardListener != null) {
            rewardView = createRewardView(activity);
            dialog.setContentView(rewardView);
            dialog.show();
            rewardListener.onRewardAdShow();
            rewardListener.onRewardAdPlayStart();
            rewardView.startCountDown();
        } else {
            dialog.setContentView(createAdView(activity));
            dialog.show();
            interstitialListener.onInterstitialAdShow();
        }
    }

    /**
     * The reward ad in the SDK's RewardAdView: its countdown grants the reward, its skip button
     * closes.
     */
    private RewardAdView createRewardView(final Activity activity) {
        adUnit.setAdConfig(new RewardAdConfig(adUnit.getShowConfig()));
        final RewardAdView view = new RewardAdView(activity, adUnit) {
            @Override
            public View createRootView(Context context) {
                return LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "milavex_reward_apsdk"), this, false);
            }
        };
        view.ctaButton.setText(adUnit.getTitle());
        view.setAdClickListener(portal -> onAdClick(activity));
        view.setInteractionListener(new RewardAdView.RewardListener() {
            @Override
            public void onClose() {
                close();
            }

            @Override
            public void onCountDownFinish() {
                onPlayEnd();
            }

            @Override
            public void onRewardBeforeClose() {
                AdLog.debug("reward ad closed with its reward pending");
            }
        });
        view.skipButton.setOnClickListener(v -> view.release());
        return view;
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

    private void onPlayEnd() {
        playEnded = true;
        rewardListener.onRewardAdPlayEnd();
        rewardListener.onRewardVerify();
    }

    /**
     * Closing a reward ad before its play ends skips it: no reward.
     */
    private void close() {
        rewardView = null;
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
        if (rewardView != null && rewardView.countDownTimer != null) {
            rewardView.countDownTimer.pause();
        }
    }

    public void resume(Activity activity) {
        if (rewardView != null && rewardView.countDownTimer != null && !playEnded) {
            rewardView.countDownTimer.prepare();
            rewardView.countDownTimer.start();
        }
    }

    public void sendWinNotification(Map<String, Object> extInfo) {
        NoticeSender.send(adUnit == null ? null : adUnit.getWinUrl());
    }

    public void sendLossNotification(Map<String, Object> extInfo) {
        NoticeSender.send(adUnit == null ? null : adUnit.getLossUrl());
    }

    public void destroy() {
        destroyed = true;
        if (rewardView != null) {
            rewardView.releaseResources();
            rewardView = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        adUnit = null;
    }
}
