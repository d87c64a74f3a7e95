/*
 * Drives a reward ad that asks the user to spend time in the advertised app. onVideoStateChanged
 * builds the bottom ad panel, a top-left skip countdown and a dim overlay, and onAdClicked starts
 * a 10-second auto-give-up timer and stamps the click time. Time counts from resumeTime, set in
 * onVideoComplete only while the screen is on, to the next onResume, which adds it to watchedTime
 * and rewrites the overlay texts as short of or meeting requiredSeconds. The continue link and the
 * timer both dismiss the overlay and, 3 seconds later, call showLuckyDialog; all delayed work
 * shares one main-thread handler.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SpeedUpRewardView extends BaseAdView2 {
    public CountDownTimer2 countDownTimer;
    public String durationDesc; // 持续时长
    /**
     * Main-looper handler shared with the listener and restore classes; several paths call
     * removeCallbacksAndMessages(null) on it, which cancels every pending task, restore and dialog
     * timeout tasks included.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String taskName;// 任务名
    public long requiredSeconds; // 要求的时长

    /**
     * onResume measures watch time only when this is true and rootLayout exists. The continue link
     * and the timer each act only while it is true and clear it first. It is written through
     * setRewardEarned.
     */
    public boolean rewardEarned = false;
    public AdCloseDecorator rewardPanel;
    /**
     * All seven are created in buildRewardPanel. onResume writes to them without null checks, and
     * it reaches that branch only when rootLayout is set, which happens after buildRewardPanel has
     * created them.
     */
    public TextView titleText, subtitleText, durationText, rewardText, claimButton, autoCloseText, continueText;
    public SkipCountdownView skipButton;
    public LinearLayout rootLayout;
    public BaseAdRenderer rewardListener;
    /**
     * Elapsed-realtime ms of the last ad click; zero means no click since the last onResume.
     */
    public long pauseStartTime = 0L;
    /**
     * Elapsed-realtime ms set in onVideoComplete when a click is pending and the screen is on;
     * zero means there is nothing to count.
     */
    public long resumeTime = 0L ;
    /**
     * Accumulated ms over all resumes. No method here resets it, so separate visits add up toward
     * requiredSeconds*1000.
     */
    public long watchedTime = 0L;
    /**
     * Overlay texts. The constructor replaces watchLabel and durationLabel, and onResume
     * overwrites all seven before pushing them to the TextViews.
     */
    public String titleLabel = "获得加速机会" ;
    public String watchLabel = "观看" ;
    public String durationLabel = "15秒" ;
    public String rewardLabel = "可直接拿奖励" ;
    public String claimLabel = "我要直接拿奖励" ;
    public String autoCloseLabel = "10s后自动放弃" ;
    public String continueLabel = "继续播放激励视频" ;

    public final boolean isAutoPlay;
    public final boolean isMuted;
    public boolean interactive = true ;
    /**
     * 5dp converted to pixels once; overlay paddings and radii are multiples of it, e.g. dpUnit*2
     * is 10dp.
     */
    public final int dpUnit;



    /**
     * Fallbacks: an empty task name becomes the default "观看", an empty duration text becomes
     * "15秒", and requiredSeconds at or below zero becomes 15. The two text fallbacks read the
     * default labels, so they must run before watchLabel and durationLabel are overwritten below.
     */
    public SpeedUpRewardView(Context controller, AdData2 adData, AdMarker marker) {
        super(controller,  adData, marker);
        this.isAutoPlay = AdFlags.isShakeSensor(4,adData)  ;
        this.isMuted = AdFlags.isGyroscope(4,adData)  ;
        this.taskName = AdUtils.getTaskName(adData);
        this.requiredSeconds = AdUtils.getRequiredSeconds(adData);
        this.durationDesc = AdUtils.getDurationDesc(adData);

        if (TextUtils.isEmpty(taskName)) {
            taskName = watchLabel;
        }
        if (TextUtils.isEmpty(durationDesc)) {
            durationDesc = durationLabel;
        }
        if (requiredSeconds <= 0) {
            requiredSeconds = 15;
        }
        watchLabel = taskName;
        durationLabel = durationDesc;
        dpUnit = ViewUtils.dp2px(controller, 5.0F);
    }

    /**
     * These static setters return the value they wrote, so a caller can assign and test in one
     * expression; setInteractive below works the same way.
     */
    public static boolean setRewardEarned(SpeedUpRewardView owner, boolean rewardEarned) {
        owner.rewardEarned = rewardEarned;
        return rewardEarned;
    }

    public static boolean setInteractive(SpeedUpRewardView owner, boolean interactive) {
        owner.interactive = interactive;
        return interactive;
    }


    @Override
    public void onRenderSuccess() {
        if (skipButton != null) {
            skipButton.startCountdown();
        }
        if (rewardPanel != null) {
            rewardPanel.closeListener = null ;
            rewardPanel.clickListener = null ;
            rewardPanel.boundData = null ;
        }
    }
    @Override
    public void onLoad() {
        resetState();
    }
    @Override
    public void onShow() {
        if (skipButton != null) {
        }
    }
    @Override
    public void onPause() {
        if (skipButton != null) {
            skipButton.stopCountdown();
        }
    }

    @Override
    public void onResume() {
        if (rootLayout == null   || rewardEarned == false) {
            if (skipButton != null) {
                skipButton.resumeCountdown();
            }
        }else {
           // resumeTime is zero when no click came first or the screen was off, so nothing is
           // added.
           if(resumeTime > 0L){
               watchedTime +=  SystemClock.elapsedRealtime() - resumeTime;  //观看时长
           }
           onPause();
            if(getVideoPlayer() != null) {
                getVideoPlayer().setPlayOnAttach(true);
                getVideoPlayer().pauseVideo();
            }
            if(watchedTime < (requiredSeconds*1000)) {
                titleLabel = "还差一点获得奖励" ;
                watchLabel = taskName+"时长不足" ;
                durationLabel = durationDesc ;
                rewardLabel = "" ;
                claimLabel = "返回继续体验" ;
                autoCloseLabel = "" ;
                continueLabel = "继续播放激励视频" ;
                titleText.setText(titleLabel);
                subtitleText.setText(watchLabel);
                durationText.setText(durationLabel);
                rewardText.setText(rewardLabel);
                claimButton.setText(claimLabel);
                autoCloseText.setText(autoCloseLabel);
                continueText.setText(continueLabel);
            }else{
                titleLabel = "已完成"+taskName+"任务" ;
                watchLabel = "恭喜你" ;
                durationLabel = "成功获得奖励" ;
                rewardLabel = "" ;
                claimLabel = "返回继续体验" ;
                autoCloseLabel = "" ;
                continueLabel = "继续播放激励视频" ;
                titleText.setText(titleLabel);
                subtitleText.setText(watchLabel);
                durationText.setText(durationLabel);
                rewardText.setText(rewardLabel);
                claimButton.setText(claimLabel);
                autoCloseText.setText(autoCloseLabel);
                continueText.setText(continueLabel);
                // On completion the skip button gets its texts reset and counts down again, then
                // onAdShown runs, as it does when the skip countdown finishes.
                if (skipButton != null) {
                    skipButton.resetTexts();
                    skipButton.startCountdown();
                }
                onAdShown();
            }


        }
        // Both stamps are cleared on every resume, so one click's interval is added at most once.
        pauseStartTime = 0L;
        resumeTime = 0L;
    }

    @Override
    public void onVideoComplete() {
        if (skipButton != null) {
        }
        Context controller = context ;
        if(pauseStartTime > 0L && controller != null) {
            boolean isScreenOn = ( (PowerManager) controller.getSystemService(Context.POWER_SERVICE)).isScreenOn();
            if (isScreenOn)
                resumeTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onAdClicked() {
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            countDownTimer.start();
        }
        pauseStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onProgress(long current, long total) {
        if (rewardListener != null) {
            rewardListener.onProgress(current, total);
        }
    }

    @Override
    public int getAdType() {
        return 2;
    }
    @Override
    public void onSkip() {

    }
    @Override
    public void onClose() {
        if(rewardListener != null){
            rewardListener.setVisibility(View.GONE);
        }
    }
    @Override
    public void onPlay() {
        if(rewardListener != null){
            rewardListener.setVisibility(View.VISIBLE);
            rewardListener.setState(4);
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onClick2() {
        // Creates a new renderer on each call. The closure ties voice changes and close clicks
        // back to this view. Its sound (soundEnabled) is the inverse of adData.enabled, as in the other reward views.
        rewardListener = new BaseAdRenderer() {
            @Override
            public void setVoiceOn(boolean isOn) {
                setVoiceOn2(isOn);
            }
            @Override
            public void onCloseRequest() {
                destroyAd();
            }
        };
        rewardListener.soundEnabled = !adData.enabled ;
        setAdRenderer(rewardListener);

    }
    /**
     * Undoes onResume's pause: it resumes the skip countdown, clears play-on-attach and resumes
     * the video, and shows the renderer only when a player exists. It runs on load and in the
     * continue and timer dismissal before the lucky dialog.
     */
    public final void resetState() {
        if (skipButton != null) {
            skipButton.resumeCountdown();
        }
        if(getVideoPlayer() != null) {
            getVideoPlayer().setPlayOnAttach(false);
            getVideoPlayer().resumeVideo();

            if (rewardListener != null) {
                rewardListener.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onError(int videoStatus, String errorMsg) {
        if(rewardPanel != null ) {

            String text = AdUtils.buildStatusText(videoStatus,errorMsg,isAutoPlay,isMuted);
            rewardPanel.setStatusText(text);
        }
    }
    /**
     * The countdown length comes from playConfig.typeCode. It falls back to 30 when the config is
     * missing or the value is zero or negative, e.g. typeCode -1 gives 30.
     */
    public final void addSkipButton(RelativeLayout container) {
        int countdownSeconds =   30 ;
        AdSlotConfig playConfig = adData.playConfig ;
        if(playConfig != null){
            countdownSeconds = playConfig.typeCode ;
        }
        if(countdownSeconds <= 0){countdownSeconds =   30 ;
        }
        skipButton = new SkipCountdownView(context, countdownSeconds, "可获得奖励 | 跳过", "恭喜获得奖励 | 跳过", new RewardSkipCallback( this, container, countdownSeconds));
        // Finishing the countdown calls onAdShown; tapping skip destroys the ad whatever
        // isFullScreen is.
        skipButton.setOnSkipListener(new SkipCountdownView.OnSkipListener() {
            @Override
            public void onCountdownFinished() {
                onAdShown();
            }

            @Override
            public void onSkipClicked(boolean isFullScreen) {
                destroyAd();
            }
        });

        int marginTop;
        // Large screens get a 32dp top margin, others 16dp; the button sits 10dp from the left
        // edge.
        if (DeviceInfo2.isLargeScreen(context)) {
            marginTop = ViewUtils.dp2px(context, 32.0F);
        } else {
            marginTop = ViewUtils.dp2px(context, 16.0F); // 16dp
        }

        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        skipParams.topMargin = marginTop;
        skipParams.leftMargin = ViewUtils.dp2px(context, 10.0F); // 10dp
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        container.addView(skipButton, skipParams);
        // The countdown starts as soon as the button is attached; onRenderSuccess calls
        // startCountdown on it again later.
        skipButton.restartCountdown();
    }
    @Override
    public void onVideoStateChanged(boolean isShow, RelativeLayout container) {
        try {
            Context controller = context ;

            container.getWidth() ;
            String title  = adData.getAppName() ;
            String iconUrl = adData.getIconUrl() ;


            // buildRewardPanel creates the TextViews and timer used by onResume and onAdClicked,
            // so it runs first.
            rootLayout = buildRewardPanel(container);
            addSkipButton(container);

            rewardPanel = new AdCloseDecorator(controller,isAutoPlay, isMuted ,iconUrl,title,adData.getButtonText(),
                    AdUtils.buildStatusText(0, null, isAutoPlay, isMuted));

            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            panelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            // Large screens get half the screen width in landscape or width/1.5 in portrait, e.g.
            // 1200 px gives 800. Other screens get width/2.2 only in landscape and keep
            // MATCH_PARENT in portrait. Height is half the screen height in both branches,
            // bottom-aligned and centred horizontally.
            if (DeviceInfo2.isLargeScreen(controller)) {
                if(DeviceInfo2.getOrientation( controller) == Configuration.ORIENTATION_LANDSCAPE){
                    panelParams.width = DeviceInfo2.getScreenWidth(controller) / 2 ;
                }else{
                    panelParams.width = (int) (DeviceInfo2.getScreenWidth(controller) / 1.5) ;
                }
                panelParams.height = DeviceInfo2.getScreenHeight(controller) / 2 ;
                panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }else{
                if(DeviceInfo2.getOrientation( controller) == Configuration.ORIENTATION_LANDSCAPE){
                    panelParams.width = (int) (DeviceInfo2.getScreenWidth(controller) / 2.2) ;
                }
                panelParams.height = DeviceInfo2.getScreenHeight(controller) / 2 ;
                panelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }

            container.addView(rewardPanel, panelParams);

            // The bottom button joins claimButton, already registered in buildRewardPanel, before
            // bindClicks runs.
            addClickView(rewardPanel.getBottomButton());
            bindClicks();

        } catch (Throwable e) {

        }
    }

    /**
     * Returns a full-screen dim overlay holding a card 70% of the screen wide. The card contains a
     * title, a subtitle row of watch, duration and reward labels, an app tile, the claim button,
     * and a row with the auto-give-up text and the continue link. It also assigns the TextView
     * fields and countDownTimer, and returns the overlay without attaching it.
     */
    public final LinearLayout buildRewardPanel(RelativeLayout container) {

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setBackgroundColor(Color.parseColor("#b0202020"));  // 半透明灰色背景
        // The empty listener consumes taps so they do not reach the views beneath the overlay.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拦截点击

            }
        });

        // 外层主容器
        LinearLayout rewardPanel = new LinearLayout(context);
        LinearLayout.LayoutParams blockParams = new LinearLayout.LayoutParams(
                (int) (DeviceInfo2.getScreenWidth(context) * 0.7),
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rewardPanel.setOrientation(LinearLayout.VERTICAL);
        rewardPanel.setGravity(Gravity.CENTER);
        rootLayout.addView(rewardPanel, blockParams);

        titleText = new TextView(context);
        titleText.setPadding(0, dpUnit * 2, 0, 0);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        titleText.setTextColor(Color.parseColor("#e66f42"));
        titleText.setText(titleLabel);
        titleText.setGravity(Gravity.LEFT);



        LinearLayout subtitleLayout = new LinearLayout(context);
        subtitleLayout.setOrientation(LinearLayout.HORIZONTAL);  // 设置为水平布局
        subtitleLayout.setGravity(Gravity.LEFT);
        subtitleLayout.setPadding(0, dpUnit * 2, 0, dpUnit * 3);


        subtitleText = new TextView(context);
        subtitleText.setText(watchLabel);
        subtitleText.setTextColor(Color.parseColor("#444444"));
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        durationText = new TextView(context);
        durationText.setText(durationLabel);
        durationText.setTextColor(Color.parseColor("#F94831"));
        durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP,25);


        rewardText = new TextView(context);
        rewardText.setText(rewardLabel);
        rewardText.setTextColor(Color.parseColor("#444444"));
        rewardText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

        subtitleLayout.addView(subtitleText);
        subtitleLayout.addView(durationText);
        subtitleLayout.addView(rewardText);

        LinearLayout reward = new LinearLayout(context);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x/y radius pairs for the four corners, all 10dp here.
        drawable.setCornerRadii(new float[]{dpUnit * 2, dpUnit * 2, dpUnit * 2, dpUnit * 2, dpUnit * 2, dpUnit * 2, dpUnit * 2, dpUnit * 2});
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColor(Color.parseColor("#ffc8c4"));
        reward.setOrientation(LinearLayout.VERTICAL);
        reward.setGravity(Gravity.LEFT);
        reward.setBackground(drawable);
        reward.setPadding(dpUnit * 3,dpUnit * 3, dpUnit * 3,dpUnit * 3);


        String appName = adData.getAppName() ;
        String imageUrl = adData.getIconUrl() ;

        LinearLayout icon = new LinearLayout(context);
        icon.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dp2px(context,(float) (dpUnit*3)),ViewUtils.dp2px(context,(float) (dpUnit*3)));
        imageView.setPadding(dpUnit,dpUnit,dpUnit,dpUnit);
        // The icon loads asynchronously, and only for a non-empty URL; a null bitmap leaves the
        // ImageView empty, and a failing setImageBitmap is ignored.
        if(!TextUtils.isEmpty(imageUrl)) {
            ImageLoader loader = new ImageLoader();
            loader.url = imageUrl ;
            loader.loadListener = new BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if(bitmap != null) {
                        //显示
                        try {
                            imageView.setImageBitmap(bitmap);
                        }catch (Exception e){

                        }
                    }
                }
            } ;
            //显示icon
            ImageLoader.startLoad(loader);
        }

        TextView appNameText = new TextView(context);
        appNameText.setText(appName);
        appNameText.setGravity(Gravity.CENTER);
        appNameText.setEllipsize(TextUtils.TruncateAt.END);
        appNameText.setMaxLines(1);
        appNameText.setTypeface(null,Typeface.BOLD);
        appNameText.setTextColor(Color.BLACK);
        appNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        appNameText.setPadding(dpUnit,0,0,0);
        icon.addView(imageView,params);
        icon.addView(appNameText);


        TextView description = new TextView(context);
        // String concatenation turns a null appName into the text "null".
        description.setText("看"+appName+"，领奖励");
        description.setTypeface(null,Typeface.BOLD);
        description.setGravity(Gravity.LEFT);
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setMaxLines(1);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        reward.addView(icon);
        reward.addView(description);

        //我要直接拿奖励
        claimButton = new TextView(context);

        int[] gradientColors = new int[]{Color.parseColor("#ff5b5f"),Color.parseColor("#ef2838")} ;
        GradientDrawable drawable1 = new GradientDrawable();
        drawable1.setShape(GradientDrawable.RECTANGLE);
        drawable1.setCornerRadii(new float[]{dpUnit * 6, dpUnit * 6, dpUnit * 6, dpUnit * 6, dpUnit * 6, dpUnit * 6, dpUnit * 6, dpUnit * 6});
        drawable1.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable1.setColors(gradientColors);
        claimButton.setGravity(Gravity.CENTER);
        claimButton.setBackground(drawable1);
        claimButton.setText(claimLabel);
        claimButton.setTextColor(Color.WHITE);
        claimButton.setPadding(0, dpUnit*2,0,dpUnit*2);
        claimButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        // Registered with addClickView, like the bottom panel's button in onVideoStateChanged.
        addClickView(claimButton);


        LinearLayout.LayoutParams lpgoGames = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lpgoGames.topMargin = dpUnit * 4 ;


        LinearLayout dontMissLayout = new LinearLayout(context);
        dontMissLayout.setOrientation(LinearLayout.HORIZONTAL);
        dontMissLayout.setGravity(Gravity.CENTER);
        dontMissLayout.setPadding(dpUnit*2, dpUnit*2,dpUnit*2,dpUnit*2);

        autoCloseText = new TextView(context);
        autoCloseText.setText(autoCloseLabel);
        // The timer runs 10 ticks of 1000 ms and is started only in onAdClicked. Its listener
        // rewrites autoCloseText each tick and runs the give-up dismissal at the end.
        countDownTimer = new CountDownTimer2(10, 1000L, new CountDownListener(this,container));
        autoCloseText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        autoCloseText.setPadding(dpUnit*2,0,dpUnit*2,0);
        autoCloseText.setTextColor(Color.parseColor("#c090a9"));
        autoCloseText.setTypeface(null, Typeface.BOLD);

        continueText = new TextView(context);
        // The continue link runs the same dismissal as the timer, through CloseClickListener.
        continueText.setOnClickListener(new CloseClickListener(this, container));
        continueText.setText(continueLabel);
        continueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        continueText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        continueText.setTextColor(Color.parseColor("#c090a9"));
        continueText.setTypeface(null, Typeface.BOLD);




        dontMissLayout.addView(autoCloseText);
        dontMissLayout.addView(continueText);




        rewardPanel.addView(titleText);
        rewardPanel.addView(subtitleLayout);
        rewardPanel.addView(reward);
        rewardPanel.addView(claimButton, lpgoGames);
        rewardPanel.addView(dontMissLayout);

        return rootLayout;
    }


    /**
     * Runs 3 seconds after the overlay is dismissed. It first clears the handler so an earlier
     * dialog's timeout cannot fire. It then builds a dim full-container layer with a square card,
     * wires the card to CouponClickListener and the background to DialogBackgroundClickListener,
     * and schedules DialogTimeoutTask after 10 seconds.
     */
    public static void showLuckyDialog(SpeedUpRewardView owner, RelativeLayout container) {

            owner.handler.removeCallbacksAndMessages(null);
            // ===== 半透明背景 =====
            LinearLayout rootLayout = new LinearLayout(owner.context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setGravity(Gravity.CENTER);
            rootLayout.setBackgroundColor(Color.parseColor("#b0202020"));
            rootLayout.setOnClickListener(new DialogBackgroundClickListener(owner));


            // ===== 卡片（正方形） =====
            int cardSize = Math.min((int) (DeviceInfo2.getScreenWidth(owner.context)*0.5),(int) (DeviceInfo2.getScreenHeight(owner.context)*0.5));
            LinearLayout card = new LinearLayout(owner.context);
            LinearLayout.LayoutParams cardParams =
                    new LinearLayout.LayoutParams(cardSize, cardSize);
            card.setOrientation(LinearLayout.VERTICAL);
            card.setGravity(Gravity.CENTER);
            card.setBackground(ViewUtils.createRoundedBackground(4*owner.dpUnit, Color.parseColor("#d8d1c2")));
            rootLayout.addView(card, cardParams);

            // ===== 标题 =====
            TextView title = new TextView(owner.context);
            title.setText("幸运翻翻乐");
            title.setPadding(owner.dpUnit,owner.dpUnit,owner.dpUnit,owner.dpUnit);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(Color.parseColor("#E70303"));

            // ===== 小标题 =====
            TextView subTitle = new TextView(owner.context);
            subTitle.setText("点击翻卡获取奖励");
            subTitle.setPadding(owner.dpUnit,owner.dpUnit,owner.dpUnit,owner.dpUnit);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            subTitle.setGravity(Gravity.CENTER);
            subTitle.setMaxLines(2);
            subTitle.setTextColor(Color.parseColor("#E70303"));

            TextView tip = new TextView(owner.context);
            tip.setText("实际金额以APP为准");
            tip.setPadding(owner.dpUnit,owner.dpUnit,owner.dpUnit,owner.dpUnit);
            tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tip.setGravity(Gravity.CENTER);
            tip.setTextColor(Color.parseColor("#6fdddddd"));
            // The tip starts hidden; CouponClickListener receives it along with the title and
            // subtitle.
            tip.setVisibility(View.GONE);
            LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            tipParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            card.addView(title);
            card.addView(subTitle);
            card.addView(tip);


            card.setOnClickListener(new CouponClickListener(owner,card, title, subTitle,tip,container,rootLayout));

            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            container.addView(rootLayout, rootParams);

            owner.handler.postDelayed( new DialogTimeoutTask(owner, container, rootLayout),10000L);

    }

}
