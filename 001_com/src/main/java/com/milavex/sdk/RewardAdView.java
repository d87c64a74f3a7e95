/*
 * Abstract base view for full-screen reward ads. The constructor adds the root view returned by
 * the subclass's createRootView, looks up its widgets by resource name and wires the close image
 * and the privacy links. handleClick throttles taps, reports the click and then calls the
 * onAfterClick hook. startCountDown builds a timer sized from the video duration; it updates the
 * remaining-time text and notifies the RewardListener when done. The privacy dialog pauses that
 * timer and the video, and dismissing it resumes them. release and releaseResources both cancel
 * the timer and destroy the ad unit, but only release notifies the listener.
 */
package com.milavex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.milavex.sdk.base.models.MilavexAdUnit;
import com.milavex.sdk.base.models.rtb.DataType;
import com.milavex.sdk.base.models.rtb.ExtField;
import com.milavex.sdk.base.view.gif.GifImageView2;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;

public abstract class RewardAdView extends BaseAdView {
    /**
     * Cast from the ad unit's config; it supplies the CTA guide type, the skip-text threshold and
     * the privacy dialog.
     */
    public RewardAdConfig rewardConfig;
    public View rootView;

    /**
     * Replaced on every startCountDown call; remainingSeconds is rewritten on each tick.
     */
    public CountDownHelper countDownTimer;
    public int remainingSeconds;

    /**
     * Any of these widgets is null when the subclass layout lacks the matching id, so each use
     * needs a null check.
     */
    public ImageView blurImage, postImage, soundImage, closeImage;
    public TextView ctaButton, skipButton, leftTimeText, appNameText, appVersionText, appDeveloperText;
    public LinearLayout privacyLayout, leftTimeLayout, appInfoLayout, soundAndSkipLayout;

    @Nullable
    public LinearLayout contentLayout;
    public RelativeLayout shakeLayout;

    public View smallShakeView;
    public View ctaGuideView;
    public FrameLayout postMediaContainer;
    public GifImageView2 appIcon;
    /**
     * May stay null; every call on it below is guarded.
     */
    public RewardListener interactionListener;
    /**
     * Read by startCountDown and the dialog callbacks; when it is null there is no pause or
     * resume, and the countdown falls back to 5.
     */
    public VideoController videoController;

    public void setInteractionListener(RewardListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Returns false only when the "reward_type" extra is an int field equal to 1; a missing extra
     * or any other type counts as skippable.
     */
    public boolean isSkippable() {
        ExtField extField = adUnit.getExtra("reward_type");
        return extField == null || extField.data_type != DataType.TYPE_INT || extField.int_val != 1L;
    }

    public RewardAdView(Context context, MilavexAdUnit adUnit) {
        super(context, adUnit);
        // Throws ClassCastException if the unit carries a different config type, so construction
        // fails.
        rewardConfig = (RewardAdConfig) adUnit.getAdConfig();
        // createRootView runs inside the superclass constructor, so field initializers of the
        // subclass have not run yet.
        rootView = createRootView(context);
        addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ViewGroup mRootView = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_click_group"));
        blurImage = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_blur_image"));
        postImage = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_post_image"));
        postMediaContainer = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_post_media"));
        soundAndSkipLayout = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_sound_and_skip_layout"));
        leftTimeLayout = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_left_time_ll"));
        leftTimeText = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_left_time_text"));
        soundImage = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_sound_image"));
        closeImage = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_close_image"));
        contentLayout = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_content"));
        ctaButton = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_cta_bt"));
        ctaGuideView = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_cta_bt_gd"));
        // The guide appears only for guide type 1 and only if the layout defines the view.
        if (rewardConfig.getCtaGuideType() == 1 && ctaGuideView != null) {
            ctaGuideView.setVisibility(View.VISIBLE);
        }
        privacyLayout = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_privacy_include"));
        shakeLayout = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_shake_layout"));
        smallShakeView = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_small_shake"));
        skipButton = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_skip_button"));
        appInfoLayout = rootView.findViewById(ResourceUtil.getId(context, "gt_reward_app_info_include"));

        // The app info widgets are searched inside the include and stay null when it is absent.
        if (appInfoLayout != null) {
            appIcon = appInfoLayout.findViewById(ResourceUtil.getId(context, "milavex_reward_app_icon"));
            appNameText = appInfoLayout.findViewById(ResourceUtil.getId(context, "milavex_reward_app_name"));
            appVersionText = appInfoLayout.findViewById(ResourceUtil.getId(context, "milavex_reward_app_version"));
            appDeveloperText = appInfoLayout.findViewById(ResourceUtil.getId(context, "milavex_reward_app_developer"));
        }
        if (closeImage != null) {
            // Close taps go through onCtaClick, which hands ctaButton, not the tapped image, to
            // handleViewClick.
            closeImage.setOnClickListener(this::onCtaClick);
        }
        // Runs last because it needs privacyLayout, which is looked up above.
        setupPrivacyLayout();
    }



    public abstract View createRootView(Context context);

    public final void setupPrivacyLayout() {
        try {
            if (privacyLayout == null) {
                return;
            }
            // Each child is cast to TextView; a child of another type throws, the catch logs it,
            // and later children and the visibility step are skipped.
            for (int i = 0; i < privacyLayout.getChildCount(); i++) {
                // Underlined, anti-aliased privacy links
                ((TextView) privacyLayout.getChildAt(i)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            // The privacy links stay visible only for download-interaction ads that have a privacy
            // map.
            if (!adUnit.downloadInteractionType() || adUnit.getPrivacyMap() == null) {
                privacyLayout.setVisibility(GONE);
            } else {
                bindPrivacyTouch();
            }
        } catch (Throwable e) {
            AdLog.error("rewardBase addBaseLine error: ", e);
        }
    }

    @SensorsDataInstrumented
    private void onCtaClick(View view) {
        handleViewClick(ctaButton);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Time of the last accepted click, which handleClick uses for its 1-second throttle.
     */
    public long lastClickTime = 0L;
    public boolean timerFinished = false;
    /**
     * Set and cleared by the dialog callbacks in showDialog.
     */
    public boolean dialogShowing = false;

    @Override
    public void handleClick(String portal) {
        // lastClickTime only moves on accepted clicks: with taps at 0, 500 and 1000 ms after an
        // accepted one, the 500 ms tap is dropped and the 1000 ms tap passes, since the check is
        // strict less-than.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 1000) {
            AdLog.debug("Click too frequently, ignored");
            return;
        }
        lastClickTime = currentTime;
        
        AdLog.error("---------handleClick---------portal = " + portal);
        if (adUnit == null) {
            AdLog.error("adUnit is null");
            return;
        }
        // Order matters: dispatch the click, record the tracking event, then let subclasses react
        // in onAfterClick.
        dispatchAdClick(portal);

        EventTracker.track(adUnit.getUuid(), "action.reward.video.click");

        onAfterClick();
    }

    /**
     * No-op hook that subclasses override to act after a click has been counted.
     */
    public void onAfterClick() {}

    public boolean isStaticImageAd() {
        return !adUnit.isVideoAd() && adUnit.isImageAd();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindPrivacyTouch() {
        try {
            privacyLayout.setVisibility(View.VISIBLE);
            privacyLayout.setOnTouchListener(new OnTouchListener() {
                public MotionEvent motionEvent;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (adUnit == null) {
                        return false;
                    }
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // The down event is copied with obtain so that it can be paired with the
                        // matching up event for the click macros.
                        motionEvent = MotionEvent.obtain(event);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (motionEvent == null) {
                            // With no recorded down event, the up event stands in for both ends of
                            // the gesture.
                            motionEvent = event;
                        }
                        try {
                            adUnit.getMacroCommon().setClickEvents(motionEvent, event);
                        } catch (Throwable e) {
                            AdLog.error("rewardBase privacy click macro set ", e);
                        }
                        showDialog();
                    }
                    // Consumes every event while adUnit is set, which is what lets this listener
                    // receive the ACTION_UP.
                    return true;
                }
            });
        } catch (Throwable e) {
            AdLog.error("rewardBase showPrivacy error", e);
        }
    }
    public final void showDialog() {
        try {
            // Dialog button clicks are reported with portal "3" plus the button text, for example
            // "3OK", and still pass through the click throttle.
            rewardConfig.prepareDialog(ContextUtil.getContext(this), adUnit, new DialogManager.DialogListener() {
                @Override
                public void onClick(String buttonText) {
                    handleClick("3" + buttonText);
                }
                @Override
                public void onDismiss() {
                    dialogShowing = false;
                    if (countDownTimer != null) {
                        // The timer is prepared again before start, the same order startCountDown
                        // uses.
                        countDownTimer.prepare();
                        countDownTimer.start();
                    }
                    if (videoController != null) {
                        videoController.resume();
                    }
                }
                @Override
                public void onShow() {
                    dialogShowing = true;
                    if (countDownTimer != null) {
                        countDownTimer.pause();
                    }
                    if (videoController != null) {
                        videoController.pause();
                    }
                }
            });
            // Only called after prepareDialog has bound this unit and listener.
            rewardConfig.showDialog();
        } catch (Throwable e) {
            AdLog.error("RewardBase showDialog error: ", e);
        }
    }
    
    public void startCountDown() {
        // Stops any earlier timer first so two timers never update the same text.
        if (countDownTimer != null) {
            countDownTimer.pause();
            countDownTimer.cancel();
        }

        // Count down 80% of the video duration, at least 5 seconds
        int videoDuration = 0;
        if (videoController != null) {
            // Truncates 80% of the duration: 30 gives 24, while 6 gives 4, which the check below
            // raises to 5.
            videoDuration = (int) ((videoController.getDuration()) * 0.8);
            AdLog.debug(" \n\n -----  reward time left = " + videoDuration + "   video_duration = " + videoController.getDuration() + "  \n\n");
        }
        // A missing controller or a short video therefore always gets 5.
        if (videoDuration <= 5) {
            videoDuration = 5;
        }

        timerFinished = false;
        
        countDownTimer = new CountDownHelper(videoDuration, 500L);
        countDownTimer.setListener(new CountDownHelper.TimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (timerFinished) {
                    return;
                }
                // Rounds up so the text never reads 0: 4300 gives 4 + 1 = 5, and anything from 0
                // to 999 gives 1.
                remainingSeconds = (int) (millisUntilFinished / 1000 + 1);
                if (leftTimeText != null) {
                    // At or below the config threshold, the skip text is shown. The reward phrase
                    // contains no separator, so indexOf returns -1 and setSpan throws; the catch
                    // then sets the plain text.
                    if (remainingSeconds <= rewardConfig.getSkipShowTime()) {
                        String showText;
                        if (adUnit.rewardType()) {
                            showText = formatText(remainingSeconds);
                        } else {
                            showText = "跳过｜" + remainingSeconds ;
                        }
                        try {
                            int index = showText.indexOf("｜");
                            SpannableString spannableString = new SpannableString(showText);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#80FFFFFF"));
                            // Only the separator character is tinted semi-transparent white.
                            spannableString.setSpan(colorSpan, index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            leftTimeText.setText(spannableString);
                        } catch (Exception e) {
                            leftTimeText.setText(showText);
                        }
                    } else {
                        // Above the threshold, only reward-type ads show text; for the others the
                        // text is left as it was.
                        if (adUnit.rewardType()) {
                            leftTimeText.setText(formatText(remainingSeconds));
                        }
                    }
                }
            }
            
            @Override
            public void onFinish() {
                AdLog.debug("rewardBaseView----------onFinish----------");
                // Guards against a second finish; timerFinished is set only when leftTimeText
                // exists.
                if (timerFinished) {
                    return;
                }
                if (leftTimeText != null) {
                    leftTimeText.setText("关闭");
                    // Assumes leftTimeLayout exists whenever leftTimeText does.
                    leftTimeLayout.setVisibility(GONE);
                    timerFinished = true;
                }
                if (interactionListener != null) {
                    interactionListener.onCountDownFinish();
                }
            }
            
            public final String formatText(int seconds) {
                return "获得奖励剩余 " + seconds + " 秒";
            }
        });
        
        countDownTimer.prepare();
        countDownTimer.start();
    }
    
    @Override
    public void release() {
        // Errors from cancelling, the callbacks or destroy are logged, not rethrown.
        try {
            if (countDownTimer != null) {
                countDownTimer.pause();
                countDownTimer.cancel();
            }
            
            if (interactionListener != null) {
                // Static image ads that cannot be skipped get onRewardBeforeClose before onClose.
                if (isStaticImageAd() && !isSkippable()) {
                    interactionListener.onRewardBeforeClose();
                }
                interactionListener.onClose();
            }
            
            if (adUnit != null) {
                adUnit.destroy();
            }
        } catch (Throwable e) {
            AdLog.error("RewardBase close error ", e);
        }
    }
    
    /**
     * The same timer and ad unit cleanup as release, but with no listener callbacks and no catch.
     */
    public void releaseResources() {
        if (countDownTimer != null) {
            countDownTimer.pause();
            countDownTimer.cancel();
        }
        
        if (adUnit != null) {
            adUnit.destroy();
        }
    }
    
    /**
     * Callbacks for close, countdown end and, for unskippable static image ads, the step just
     * before close.
     */
    public interface RewardListener {
        void onClose();
        void onCountDownFinish();
        void onRewardBeforeClose();
    }
}
