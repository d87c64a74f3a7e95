/*
 * Builds a reward-video overlay. When onVideoStateChanged runs, it adds a skip countdown at the
 * top left, a close card near the bottom and a semi-transparent info label in the ad root.
 * Lifecycle callbacks pause, resume and start the countdown. Play, close and progress events go to
 * the BaseAdRenderer that onClick2 creates; before onClick2 runs, overlayCallback is null and
 * those events are dropped. The two flags read in the constructor shape every status text shown on
 * the card.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 激励视频广告视图
 */
public class RewardOverlayView extends BaseAdView2 {
    public boolean rewardFlag;
    public boolean skipFlag;
    public SkipCountdownView skipButton;
    public BaseAdRenderer overlayCallback;
    public AdCloseDecorator infoCard;

    /**
     * The shake and tilt flags (rewardFlag, skipFlag) are read once here, with type code 4, and
     * reused for every status text.
     */
    public RewardOverlayView(Context context, AdData2 adData, AdMarker bindings) {
        super(context, adData, bindings);
        rewardFlag = AdFlags.isShakeSensor(4, adData);
        skipFlag = AdFlags.isGyroscope(4, adData);
    }

    @Override
    public void onError(int code, String failMsg) {
        // Before onVideoStateChanged creates the card, errors are ignored. After that, the card's
        // status text is rebuilt from the code, the message and both flags.
        if (infoCard != null) {
            String result = AdUtils.buildStatusText(code, failMsg, rewardFlag, skipFlag);
            infoCard.setStatusText(result);
        }
    }

    @Override
    public void onRenderSuccess() {
        if (skipButton != null)
            skipButton.startCountdown();
        if (infoCard != null) {
            // After a successful render, the card's close listener, click listener and bound data
            // are cleared.
            infoCard.closeListener = null;
            infoCard.boundData = null;
            infoCard.clickListener = null;
        }
    }

    @Override
    public void onLoad() {
        if (skipButton != null)
            skipButton.resumeCountdown();
        // Besides resuming the countdown, loading turns sound on, resumes the video and reports
        // play state 0 when a renderer exists.
        if (getVideoPlayer() != null) {
            getVideoPlayer().setVoiceOn(true);
            getVideoPlayer().resumeVideo();
            if (overlayCallback != null)
                overlayCallback.onPlayState(0);
        }
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPause() {
        if (skipButton != null)
            skipButton.stopCountdown();
    }

    @Override
    public void onResume() {
        if (skipButton != null)
            skipButton.resumeCountdown();
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onClose() {
        if (overlayCallback != null)
            overlayCallback.onClose();
    }

    @Override
    public void onPlay() {
        if (overlayCallback != null)
            overlayCallback.onPlay();
    }

    @Override
    public boolean isReady() {
        // This view always reports that it is not ready.
        return false;
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onClick2() {
        // The renderer sends sound toggles to setVoiceOn2 and close requests to destroyAd. Its
        // soundEnabled starts as the inverse of adData.enabled.
        overlayCallback = new BaseAdRenderer() {
            @Override
            public void setVoiceOn(boolean mute) {
                setVoiceOn2(mute);
            }

            @Override
            public void onCloseRequest() {
                destroyAd();
            }
        };
        overlayCallback.soundEnabled = !adData.enabled;
        setAdRenderer(overlayCallback);
    }

    @Override
    public void onVideoStateChanged(boolean visible, RelativeLayout adRoot) {
        // The label text size is 2% of this width: for example, 1080 px gives 21 px, which is
        // halved to 10 px in landscape.
        final int width = adRoot.getWidth();

        //跳过按钮，默认30秒倒计时
        int delay = 30;
        // The countdown length comes from playConfig.typeCode. A value of zero or less also falls
        // back to 30; for example, -1 becomes 30.
        if (adData.playConfig != null) {
            delay = adData.playConfig.typeCode;
        }
        if (delay <= 0) delay = 30;
        skipButton = new SkipCountdownView(context, delay, "可获得奖励 | 跳过", "恭喜获得奖励 | 跳过", null);
        skipButton.setOnSkipListener(new DelegatingCallback(this));
        //顶部距离
        int topMargin = 0;
        if (DeviceInfo2.isLargeScreen(context)) {
            topMargin = ViewUtils.dpToPx(context, 32.0F);
        } else {
            topMargin = ViewUtils.dpToPx(context, 16.0F);
        }
        RelativeLayout.LayoutParams png_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        png_params.topMargin = (topMargin);
        png_params.leftMargin = (ViewUtils.dpToPx(context, 10.0F));
        png_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        adRoot.addView(skipButton, png_params);

        // The countdown restarts only after the button is in the ad root.
        skipButton.restartCountdown();

        //关闭按钮信息
        String icon = adData.getIconUrl();
        String name = adData.getAppName();
        String cta = adData.getButtonText();
        // The card's first status text is built from code 0 and a null message.
        infoCard = new AdCloseDecorator(context, rewardFlag, skipFlag, icon, name, cta, AdUtils.buildStatusText(0, null, rewardFlag, skipFlag));

        int dp_10 = ViewUtils.dpToPx(adRoot.getContext(), 10.0F);
        // By default the card spans the width minus 10 dp on each side and sits 30 dp above the
        // bottom. On large screens its width becomes half the screen in landscape or two thirds in
        // portrait, centred. On other screens it narrows only in landscape, to width / 2.2; for
        // example, 2200 px gives 1000 px.
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl_params.leftMargin = (dp_10);
        rl_params.rightMargin = (dp_10);
        rl_params.bottomMargin = (dp_10 * 3);
        if (DeviceInfo2.isLargeScreen(context)) {
            if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                rl_params.width = (DeviceInfo2.getScreenWidth(context) / 2);
            } else {
                rl_params.width = (int) ((DeviceInfo2.getScreenWidth(context)) / 1.5);
            }
            rl_params.height = (RelativeLayout.LayoutParams.WRAP_CONTENT);
            rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        } else {
            //横版
            if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
                rl_params.width = (int) ((DeviceInfo2.getScreenWidth(context)) / 2.2);
                rl_params.height = (RelativeLayout.LayoutParams.WRAP_CONTENT);
                rl_params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }
        }
        adRoot.addView(infoCard, rl_params);
        // The card's bottom button is registered as a click view. bindClicks is called only at the
        // end, after every view has been added.
        addClickView(infoCard.getBottomButton());

        //添加文字信息
        RelativeLayout.LayoutParams rl_params100 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl_params100.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl_params100.leftMargin = ViewUtils.dpToPx(context, 30.0F);
        rl_params100.rightMargin = ViewUtils.dpToPx(context, 30.0F);
        int text_size = (int)((float)width * 0.02f);
        if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏模式下 使用宽的一半作为缩放比例基础
            if (DeviceInfo2.isLargeScreen(context)) {
                text_size = text_size / 2;
            } else {
                text_size = text_size / 2;
            }
        }

        AdInfoTextView textView = new AdInfoTextView(context, false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
        CardData cardData = new AdConfigSnapshot(adData);
        // The label's data snapshot is capped at maxLength 10 and has no subtitle. It sits centred
        // horizontally, 45 dp in from each side and 90 dp from the top.
        cardData.maxLength = 10;
        cardData.subtitle = null;
        textView.setLineTextType(1);
        textView.setData(cardData);

        textView.setBackgroundColor(Color.parseColor("#48000000"));
        RelativeLayout.LayoutParams lp_lb = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_lb.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int dp_45 = ViewUtils.dpToPx(context, 45.0F);
        lp_lb.leftMargin = (dp_45);
        lp_lb.topMargin = (2 * dp_45);
        lp_lb.rightMargin = (dp_45);
        adRoot.addView(textView, lp_lb);

        int pad = ViewUtils.dpToPx(context, 10.0F);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(pad, pad, pad, pad);

        bindClicks();
    }

    @Override
    public void onProgress(long position, long duration) {
        // Progress events reach the renderer only after onClick2 has created it.
        if (overlayCallback != null)
            overlayCallback.onProgress(position, duration);
    }
}
