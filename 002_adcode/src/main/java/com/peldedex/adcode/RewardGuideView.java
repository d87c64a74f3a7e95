/*
 * Builds and drives a rewarded-video overlay: onVideoStateChanged lays out a skip countdown at the
 * top left, a bottom app card with a click button, a centered info text and a hidden reward tip,
 * then binds clicks. onClick2 creates the renderer that later callbacks forward to, so onClose,
 * onPlay and onProgress do nothing until it has run. The countdown starts on render success and
 * stops on pause. It resumes on resume or completeRewardFlow, but only while the tip is hidden.
 * isReady and showEndCard show the tip and hide the renderer, with texts and colors chosen by a
 * flag, and completeRewardFlow mutes and restarts the video.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class RewardGuideView extends BaseAdView2{

    public AdCloseDecorator bottomCard;
    public SkipCountdownView skipDialog;
    public RewardTipView closeDialog;
    /**
     * Created by onClick2; null before that, in which case the forwarding callbacks do nothing.
     */
    public BaseAdRenderer rewardController;

    /**
     * Both flags are set once in the constructor and passed on to the card, the tip and the status
     * text builders.
     */
    public boolean isPortrait;
    public boolean isLandscape;

    @Override
    public void onVideoStateChanged(boolean isPause, RelativeLayout container) {
        int screenWidth = container.getWidth();
        // Countdown length in seconds: 5 without a play config; with one, its typeCode, or 30 when
        // that is zero or negative. For example, typeCode 15 gives 15 and typeCode 0 gives 30.
        int skipSeconds = 5;
        if (adData.playConfig != null) {
            skipSeconds = 30;
            if (null != adData.playConfig) {
                skipSeconds = adData.playConfig.typeCode;
            }
            if (skipSeconds <= 0) {
                skipSeconds = 30;
            }
        }

        this.skipDialog = new SkipCountdownView(context, skipSeconds, "点广告,可获得奖励 | 跳过","点广告,可获得奖励 | 跳过", null);
        skipDialog.setOnSkipListener(new SkipCountdownView.OnSkipListener() {
            @Override
            public void onSkipClicked(boolean rewarded) {
                onClose();
            }

            @Override
            public void onCountdownFinished() {
            }
        });
        int dp45 = ViewUtils.dpToPx(context, 45);
        int dp10 = ViewUtils.dpToPx(context, 10);
        int dp16 = ViewUtils.dpToPx(context, 16);
        int dp32 = ViewUtils.dpToPx(context, 32);
        // Top margin of the countdown: 32dp on large screens, 16dp otherwise, while the left
        // margin stays 10dp.
        int padding = DeviceInfo2.isLargeScreen(context)?dp32:dp16;

        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(-2, -2);
        skipParams.topMargin = padding;
        skipParams.leftMargin = dp10;
        // Rule 9 aligns the countdown to the parent's left edge, and -2 by -2 makes it wrap its
        // content.
        skipParams.addRule(9);
        container.addView(skipDialog, skipParams);
        skipDialog.restartCountdown();

        final String iconUrl = adData.getIconUrl();
        final String appName = adData.getAppName();
        final String buttonText = adData.getButtonText();

        // The card starts with the status text for error type 0 and no message; onError replaces
        // it later.
        String infoText = AdUtils.buildStatusText(0,null,isPortrait,isLandscape);

        this.bottomCard = new AdCloseDecorator(context,
                this.isPortrait,
                this.isLandscape,
                iconUrl, appName, buttonText, infoText);

        padding = ViewUtils.dpToPx(container.getContext(), 10);
        // Card default: full width (-1), pinned to the bottom by rule 12, with 10dp side margins
        // and 30dp above the bottom.
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(-1, -2);
        cardParams.addRule(12);
        cardParams.leftMargin = padding;
        cardParams.rightMargin = padding;
        cardParams.bottomMargin = padding * 3;

        // Width overrides: large landscape screens get half the screen width, and large portrait
        // two thirds (1200px gives 800). Small landscape gets width/2.2 (2200px gives 1000). These
        // are centered horizontally by rule 14, and small portrait keeps the full-width default.
        if (DeviceInfo2.isLargeScreen(context)){
            if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE){
                int width = DeviceInfo2.getScreenWidth(context);
                cardParams.width = width/2;
            }else {
                int width = DeviceInfo2.getScreenWidth(context);
                cardParams.width = (int)(width/1.5);
            }

            cardParams.height = -2;
            cardParams.addRule(14,-1);
        }else{
            if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE){
                int width = DeviceInfo2.getScreenWidth(context);
                cardParams.width = (int)(width/2.2);
                cardParams.height = -2;
                cardParams.addRule(14,-1);
            }
        }

        container.addView(bottomCard, cardParams);
        // The card's bottom button is registered as a click area of the ad.
        addClickView(bottomCard.getBottomButton());

        // Text size in pixels is 2% of the container width, halved in landscape on either screen
        // size: a 1080px container gives 21, or 10 in landscape.
        int textSize = (int)(screenWidth * 0.02f);
        if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE){
            if (DeviceInfo2.isLargeScreen(context)){
                textSize = textSize/2;
            }else{
                textSize = textSize/2;
            }
        }
        AdInfoTextView textView = new AdInfoTextView(context,false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        // The info text is fed a snapshot of the ad data with maxLength 10 and no icon URL.
        CardData cardData = new AdConfigSnapshot(adData);
        cardData.maxLength = 10;
        cardData.iconUrl = null;
        textView.setLineTextType(1);
        textView.setData(cardData);
        // Half-transparent black behind the text.
        textView.setBackgroundColor(Color.parseColor("#80000000"));
        RelativeLayout.LayoutParams view_p = new RelativeLayout.LayoutParams(-2, -2);
        // Centered horizontally, 90dp from the top, with 45dp side margins.
        view_p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view_p.leftMargin = dp45;
        view_p.topMargin = dp45*2;
        view_p.rightMargin = dp45;

        container.addView(textView,view_p);

        int padding2 = ViewUtils.dpToPx(context, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(padding2, padding2, padding2, padding2);

        // The tip is centered by rule 13 and stays hidden until showEndCard makes it visible. Its
        // cancel routes to completeRewardFlow, and the tip itself is also a click area.
        this.closeDialog = new RewardTipView(context, this.isPortrait, this.isLandscape);
        closeDialog.setOnCancelListener(new RewardTipDialogListener(this));
        addClickView(closeDialog);
        RelativeLayout.LayoutParams tipParams = new RelativeLayout.LayoutParams(-1, -2);
        tipParams.addRule(13);
        tipParams.leftMargin=ViewUtils.dpToPx(context, 30);
        tipParams.rightMargin=ViewUtils.dpToPx(context, 30);

        // Tip width: a third of the screen in landscape on any size and half on large portrait;
        // small portrait keeps full width with 30dp margins.
        if (DeviceInfo2.isLargeScreen(context)){
            if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE){
                int width = DeviceInfo2.getScreenWidth(context);
                tipParams.width = width/3;
            }else{
                int width = DeviceInfo2.getScreenWidth(context);
                tipParams.width = width/2;
            }
        }else{
            if (DeviceInfo2.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE){
                int width = DeviceInfo2.getScreenWidth(context);
                tipParams.width = width/3;
            }
        }

        container.addView(closeDialog, tipParams);
        closeDialog.setVisibility(View.GONE);
        bindClicks();    }

    public RewardGuideView(Context context, AdData2 adItem, AdMarker marker) {
        super(context, adItem, marker);
        this.isPortrait = AdFlags.isShakeSensor(4, adItem);
        this.isLandscape = AdFlags.isGyroscope(4, adItem);
    }

    /**
     * Turns the voice on, resets the countdown texts and fills the tip. With show true the button
     * is green, the cancel text offers to close the ad and the close button is hidden; with show
     * false the button is blue and the close button keeps its state.
     */
    public final void showEndCard(boolean show) {
        if(getVideoPlayer() != null) {
            getVideoPlayer().setVoiceOn(true);
        }
        if (this.skipDialog != null) {
            this.skipDialog.resetTexts();
        }
        if (this.closeDialog != null) {
            RewardTipView rewardTipView = this.closeDialog;
            TextView textView = rewardTipView.actionButton;
            if(textView != null){
                textView.setText(show?"查看详情":"了解更多立即获取奖励");
                int radius=ViewUtils.dpToPx(rewardTipView.getContext(), 20);
                GradientDrawable bg= ViewUtils.createRoundedBackground(radius,show?Color.parseColor("#00d096"):Color.parseColor("#0090fa"));
                textView.setBackground(bg);
            }
            TextView cb = rewardTipView.cancelButton;
            if(cb != null){
                cb.setText(show?"关闭广告":"狠心离开");
            }
            View cbt = rewardTipView.closeButton;
            if(cbt != null && show){
                cbt.setVisibility(View.GONE);
            }
            rewardTipView.updateTipText(show);
            TextView tt = rewardTipView.titleText;
            if(tt != null){
                tt.setText(show?"看详情获奖励":"提前拿奖励");
            }
            rewardTipView.setVisibility(View.VISIBLE);
        }
        // rewardController must already exist here, since it is hidden without a null check.
        rewardController.setVisibility(View.GONE);
    }

    @Override
    public boolean isReady() {
        // The tip is shown only while the countdown is still running, and the result is true
        // exactly then; after it finishes this returns false and changes nothing.
        boolean countdownFinished = skipDialog != null && skipDialog.countdownFinished;
        if (!countdownFinished) {
            showEndCard(false);
        }
        return !countdownFinished;
    }

    @Override
    public void onRenderSuccess() {
        if (skipDialog != null) {
            this.skipDialog.startCountdown();
        }
        if (bottomCard != null) {
            // Clears the card's listeners and data, so the card stops sending callbacks after
            // rendering.
            bottomCard.closeListener = null;
            bottomCard.clickListener = null;
            bottomCard.boundData = null;
        }
    }
    @Override
    public void onLoad() {
        completeRewardFlow();
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPause() {
        if(this.skipDialog != null){
            this.skipDialog.stopCountdown();
        }
    }

    @Override
    public void onResume() {
        // Resuming is skipped while the tip is showing, so the countdown stays paused under it.
        if( this.closeDialog == null ||
                this.closeDialog.getVisibility() != View.VISIBLE){
            if(this.skipDialog != null){
                this.skipDialog.resumeCountdown();
            }
        }
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onClose() {
        VideoAdController videoAdController = this.rewardController;
        if (videoAdController != null) {
            videoAdController.onCloseRequest();
        }
    }

    @Override
    public void onPlay() {
        BaseAdRenderer videoAdController = this.rewardController;
        if (videoAdController != null) {
            videoAdController.onPlay();
        }
    }

    @Override
    public void onClick2() {
        // The renderer's close request destroys the ad and its voice toggle goes to setVoiceOn2;
        // setAdRenderer hands it to the base view.
        this.rewardController = new BaseAdRenderer() {
            @Override
            public void setVoiceOn(boolean voiceOn) {
                setVoiceOn2(voiceOn);
            }

            @Override
            public void onCloseRequest() {
                destroyAd();
            }
        };
        // The sound starts on only when adData.enabled is false.
        this.rewardController.soundEnabled = !this.adData.enabled;
        setAdRenderer(this.rewardController);
    }

    public final void completeRewardFlow() {
        // Does nothing while the tip is visible. Otherwise it resumes the countdown and, if a
        // player exists, mutes and restarts it and shows the renderer again.
        if(this.closeDialog == null ||
                this.closeDialog.getVisibility() != View.VISIBLE) {
            if(this.skipDialog != null){
                this.skipDialog.resumeCountdown();
            }
            if(getVideoPlayer() != null) {
                getVideoPlayer().setVoiceOn(false);
                getVideoPlayer().restart();
                if (this.rewardController != null) {
                    this.rewardController.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onProgress(long currentPosition, long duration) {
        VideoAdController videoAdController = this.rewardController;
        if (videoAdController != null) {
            videoAdController.onProgress(currentPosition, duration);
        }
    }

    @Override
    public void onError(int errorType, String errorMessage) {
        if(this.bottomCard!=null) {
            // Only the card's status text changes, built from the error with the same two flags as
            // the initial text.
            String infoText = AdUtils.buildStatusText(errorType, errorMessage,this.isPortrait, this.isLandscape);
            this.bottomCard.setStatusText(infoText);
        }
    }

    /** The tip's close lets the video go on (completeRewardFlow); its leave button reaches the view through it. */
    public static class RewardTipDialogListener implements RewardTipView.CancelListener {
        public final RewardGuideView rewardGuideView;

        public RewardTipDialogListener(RewardGuideView rewardGuideView) {
            this.rewardGuideView = rewardGuideView;
        }

        @Override
        public void onCancel() {
            rewardGuideView.completeRewardFlow();
        }
    }
}
