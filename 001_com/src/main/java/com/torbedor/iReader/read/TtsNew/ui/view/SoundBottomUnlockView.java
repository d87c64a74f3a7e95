/*
 * Bottom sheet that shows how long the user has listened to text-to-speech, a ring filling toward
 * an unlock cap, and buttons to open VIP or watch a video (or an ad wall) for more listening time.
 * updateUI reads the unlock settings from VideoAdBridge, sets the ring and timer, and picks the
 * title and whether the buttons are visible. It then calls judgeShowAdWall, which asks AdUtil
 * whether an ad wall replaces the video offer, reports entrance exposure, and refreshes the right
 * button through updateVideoBtnUi. The button's text, colour and canClickVideoBtn follow a
 * cooldown measured from a saved last-watch time, which a CountDownTimer counts down. setPresenter
 * must come before updateUI, onRelease stops the timer, and clicks go to IUnlockClickListener
 * unless the ad wall handles them.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.ADEvent;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import config.AppPrivacyConfig;

public class SoundBottomUnlockView extends ConstraintLayout implements View.OnClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    private RingProgressView mRingView;
    private TextView mTimerTv;
    private TextView mLeftBtn, mRightBtn;
    private Group mBtnGroup;

    private IUnlockClickListener mListener;

    private CountDownTimer mBottomTimer;// 看视频按钮的冷却倒计时

    /**
     * Set only by updateRightBtn: true once the cooldown has ended. It is handed to
     * clickWatchVideo, so the listener decides what a click during cooldown does, since the button
     * itself stays clickable.
     */
    private boolean canClickVideoBtn;
    /**
     * Public so callers can reach the tip; its visibility is managed by
     * updateOpenVipTipTvVisibility and setBtnLayoutShowStatus.
     */
    public TextView mOpenVipTipTv;

    /**
     * updateUI does nothing until a presenter whose view is attached has been set.
     */
    private BasePresenter mPresenter;

    /**
     * Latest ad-wall decision from judgeShowAdWall; selects the ad-wall or video wording for the
     * right button and routes its click.
     */
    private boolean showAdWall;
    /**
     * Assigned only when a reply says the wall is shown, so it keeps the last such reply; used by
     * getAdWallText, startAdWall and the click check.
     */
    private Bundle replyBundle;

    public SoundBottomUnlockView(Context context) {
        super(context);
        initChildView(context);
    }

    /**
     * Inflates the layout into this view itself, so the children found below are its descendants;
     * the tip starts INVISIBLE, keeping its space, until text and visible buttons allow it.
     */
    private void initChildView(Context context) {
        setBackgroundResource(R.drawable.shape_top_corner_white);//通用背影底色
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.layout_tts_unlock_bottom, this);
        mBackIv = findViewById(R.id.Id_unlock_back_iv);
        mTitleTv = findViewById(R.id.Id_unlock_title_tv);
        mRingView = findViewById(R.id.Id_unlock_timer_ring);
        mTimerTv = findViewById(R.id.Id_unlock_timer_tv);

        mLeftBtn = findViewById(R.id.Id_unlock_left_btn);
        mRightBtn = findViewById(R.id.Id_unlock_right_btn);
        mBtnGroup = findViewById(R.id.Id_bottom_btn_group);
        mOpenVipTipTv = findViewById(R.id.Id_open_privilege_tip);
        mOpenVipTipTv.setVisibility(INVISIBLE);
        mBackIv.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    /**
     * Asks AdUtil whether the ad wall should be offered, then in a posted Runnable rereads the
     * unlock settings, stores the decision and reply, optionally reports entrance exposure and
     * refreshes the right button. needExpose false refreshes without reporting, as after an
     * ad-wall reward; isSjkgCome true reports regardless of the cap.
     */
    private void judgeShowAdWall(boolean needExpose, boolean isSjkgCome) {
        AdUtil.judgeShowAdWall("VIDEOUNLOCKTIME_GGQ", new Callback() {
            @Override
            public void onReply(Bundle reply, Object... args) {
                IreaderApplication.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = VideoAdBridge.getTtsUnlockData();
                        // Missing unlock settings close the sheet through clickCancel, as in
                        // updateUI.
                        if (bundle == null) {
                            if (mListener != null) {
                                mListener.clickCancel();
                            }
                            return;
                        }
                        // 每次看视频可获得的听书时长(分钟)
                        int timeDurationPerTime = bundle.getInt("param_tts_video_single_convert_duration");
                        // 可解锁时长上限(分钟)
                        int maxHadUnlockDuration = bundle.getInt("param_tts_video_max_had_unlockduration");
                        // 多久后可以看视频 视频按钮的时间间隔
                        int videoInterval = bundle.getInt("param_tts_video_interval");
                        // Listened time is stored in milliseconds; converted to minutes to compare
                        // with the cap.
                        int pastDuration = UtilTools.convertToMinutes(AppPrivacyConfig.getInstance().getListenedDuration());
                        boolean showAdWall = reply != null && reply.getBoolean("COMMAND_AD_WALL_IS_SHOW", false);
                        SoundBottomUnlockView.this.showAdWall = showAdWall;
                        if (showAdWall) {
                            SoundBottomUnlockView.this.replyBundle = reply;
                            if (needExpose) {
                                if (isSjkgCome) {
                                    ADEvent.adEvent2AdWallEntrance("VIDEOUNLOCKTIME_GGQ");
                                } else {
                                    // Reported only while below the cap, matching updateUI, which
                                    // hides the buttons at or above it: with a cap of 30, 20
                                    // listened minutes report and 30 do not.
                                    if (pastDuration < maxHadUnlockDuration) {
                                        ADEvent.adEvent2AdWallEntrance("VIDEOUNLOCKTIME_GGQ");
                                    }
                                }
                            }
                        } else {
                            if (needExpose) {
                                if (isSjkgCome) {
                                    ADEvent.adEvent2VideoEntrance("VIDEOUNLOCKTIME");
                                } else {
                                    if (pastDuration < maxHadUnlockDuration) {
                                        ADEvent.adEvent2VideoEntrance("VIDEOUNLOCKTIME");
                                    }
                                }
                            }
                        }
                        // Runs in both branches so the button switches to ad-wall or video wording
                        // once the decision is known.
                        updateVideoBtnUi(timeDurationPerTime, videoInterval);
                    }
                });
            }
        });
    }

    /**
     *
     *  @param isSjkgCome 是否由用户主动打开
     */
    public void updateUI(boolean isSjkgCome) {
        // Without a presenter or with its view detached, nothing is updated.
        if (mPresenter==null||!mPresenter.isViewAttached()){
            return;
        }
        Bundle bundle = VideoAdBridge.getTtsUnlockData();
        if (bundle == null) {
            if (mListener != null) {
                mListener.clickCancel();
            }
            return;
        }
        // 每次看视频可获得的听书时长(分钟)
        int timeDurationPerTime = bundle.getInt("param_tts_video_single_convert_duration");
        // 可解锁时长上限(分钟)
        int maxHadUnlockDuration = bundle.getInt("param_tts_video_max_had_unlockduration");
        long pastTime = AppPrivacyConfig.getInstance().getListenedDuration();
        // 多久后可以看视频 视频按钮的时间间隔
        int videoInterval = bundle.getInt("param_tts_video_interval");
        int pastDuration = UtilTools.convertToMinutes(pastTime);
        // Ring maximum is listened time plus the cap in ms: 10 minutes listened (600000) and a cap
        // of 30 (1800000) give 2400000, so the ring starts a quarter full.
        setProgressMax(pastTime + maxHadUnlockDuration * 60 * 1000);
        updateTimerUI(pastTime);
        // Opened by the user: buttons are shown whatever the listened time.
        if (isSjkgCome) {
            updateTitle("提前解锁，听书过程不被打扰");
            setBtnLayoutShowStatus(true);
            updateVideoBtnUi(timeDurationPerTime, videoInterval);
        } else {
            // At or above the cap the buttons are hidden, which also hides the tip.
            if (pastDuration >= maxHadUnlockDuration) {
                updateTitle("还可听" + pastDuration + "分钟");
                setBtnLayoutShowStatus(false);
            } else {
                updateTitle("继续解锁，一次听过瘾");
                setBtnLayoutShowStatus(true);
                updateVideoBtnUi(timeDurationPerTime, videoInterval);
            }
        }
        // updateVideoBtnUi above used the previous showAdWall value; this call refreshes the
        // button once the current decision arrives.
        judgeShowAdWall(true, isSjkgCome);
    }

    /**
     * 视频按钮当前处于什么样的展示
     * @param timeDurationPerTime  每次看视频可获得的听书时长(分钟)
     * @param videoInterval 多久后可以看视频 视频按钮的时间间隔
     */
    private void updateVideoBtnUi(int timeDurationPerTime, int videoInterval) {
        // Cooldown in ms, for example 5 minutes gives 300000.
        long vlMin = videoInterval * 60 * 1000;
        long latestTime = SPHelperTemp.getInstance().getLong("key_latest_watch_video_get_tts_duration_time", 0);
        // A saved time later than now is pulled back to now and saved, so the cooldown then lasts
        // one full interval from now.
        if (Util.getServerTimeOrPhoneTime() < latestTime) {
            latestTime = Util.getServerTimeOrPhoneTime();
            SPHelperTemp.getInstance().setLong("key_latest_watch_video_get_tts_duration_time", latestTime);
        }
        // Remaining cooldown is interval minus time since the last watch: 5 minutes with a watch 2
        // minutes ago leaves 180000 ms. With no saved time (0) the result is negative, so the
        // button is available.
        long cantSeeVideoDeltaTime = vlMin - (Util.getServerTimeOrPhoneTime() - latestTime);
        if (cantSeeVideoDeltaTime <= 0) {// 表示可以看视频
            if (showAdWall) {
                updateRightBtn(com.torbedor.iReader.module.idriver.ad.AdUtil.getAdWallText("VIDEOUNLOCKTIME_GGQ", replyBundle), true);
            } else {
                updateRightBtn("看视频再听" + timeDurationPerTime + "分钟", true);
            }
        } else {
            // Cancels any earlier countdown so only one timer writes to the button.
            if (mBottomTimer != null) {
                mBottomTimer.cancel();
            }
            // Ticks every second with the remaining ms shown as a countdown in the disabled style.
            mBottomTimer = new CountDownTimer(cantSeeVideoDeltaTime, 1000) {
                @Override
                public void onTick(long l) {
                    if (getParent() != null) {// 视图仍在界面上时才更新
                        updateRightBtn(UtilTools.millisecondsConvertToMS(l) + "后可继续解锁", false);
                    }
                }

                @Override
                public void onFinish() {
                    // Reads showAdWall when the countdown ends, so a decision made meanwhile picks
                    // the wording.
                    if (showAdWall) {
                        updateRightBtn(com.torbedor.iReader.module.idriver.ad.AdUtil.getAdWallText("VIDEOUNLOCKTIME_GGQ", replyBundle), true);
                    } else {
                        updateRightBtn("看视频再听" + timeDurationPerTime + "分钟", true);
                    }

                }
            }.start();
        }
    }

    /**
     * 更新VIP提示文案
     */
    public void updateVipTagUi(String vipTipStr) {
        if (mOpenVipTipTv != null) {
            mOpenVipTipTv.setText(vipTipStr);
            updateOpenVipTipTvVisibility(vipTipStr);
        }
    }

    /**
     * 显示状态的同时需要文字不为空
     */
    private void updateOpenVipTipTvVisibility(String vipTipStr) {
        // Tip shows only with non-empty text and a visible button group; INVISIBLE keeps its space
        // in the layout.
        if (TextUtils.isEmpty(vipTipStr) || mBtnGroup == null || mBtnGroup.getVisibility() != VISIBLE) {
            mOpenVipTipTv.setVisibility(INVISIBLE);
        } else {
            mOpenVipTipTv.setVisibility(VISIBLE);
        }
    }

    /**
     * 是底部按钮的显示状态
     */
    private void setBtnLayoutShowStatus(boolean isShow) {
        if (mBtnGroup != null) {
            mBtnGroup.setVisibility(isShow ? VISIBLE : GONE);
            // With buttons shown the tip waits INVISIBLE for text; with buttons hidden it is GONE
            // too, so the sheet collapses.
            mOpenVipTipTv.setVisibility(isShow ? INVISIBLE : GONE);
        }
    }

    /**
     * Stops the cooldown countdown so no further ticks or finish updates reach the button; call
     * when the sheet is discarded.
     */
    public void onRelease() {
        if (mBottomTimer != null) {
            mBottomTimer.cancel();
            mBottomTimer = null;
        }
    }

    /**
     * 设置presenter
     */
    public void setPresenter(BasePresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 更新标题
     */
    private void updateTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * 更新开通vip提示
     */
    public void updateOpenVipUI(String str) {
        if (mOpenVipTipTv != null) {
            mOpenVipTipTv.setText(str);
            //显示状态的同时需要文字不为空
            updateOpenVipTipTvVisibility(str);
        }
    }

    /**
     * 更新右侧看视频按钮
     * @param isCanClick 当前按钮是否可以点击
     */
    private void updateRightBtn(String text, boolean isCanClick) {
        if (mRightBtn != null) {
            mRightBtn.setText(text);
            // Available state uses dark text on the main colour; cooldown uses grey text on white,
            // and the flag records which.
            mRightBtn.setTextColor(isCanClick ? 0xff333333 : 0xff999999);
            mRightBtn.setBackgroundColor(isCanClick ? APP.getResources().getColor(R.color.main_color_base) : 0xffffffff);
            canClickVideoBtn = isCanClick;
        }
    }

    /**
     * 为底部ui配置进度条最大时长
     */
    private void setProgressMax(long maxTime) {
        if (mRingView != null) {
            mRingView.setMaxProgress(maxTime);
        }
    }

    /**
     * 为底部UI更新时间
     */
    public void updateTimerUI(long pastTime) {
        if (mRingView != null) {
            mRingView.setCurrentProgress(pastTime);
        }
        if (mTimerTv != null) {
            mTimerTv.setText(UtilTools.millisecondsConvertToHMS(pastTime));
        }
    }

    /**
     * 打开广告墙
     */
    private void startAdWall(){
        if (replyBundle!=null){
            AdUtil.startAdWall("VIDEOUNLOCKTIME_GGQ", replyBundle, new Callback() {
                @Override
                public void onReply(Bundle reply, Object... args) {
                    if (reply != null && "listen_ad_wall_gain_ad_wall_reward_command_reward_count".equals(reply.getString("listen_ad_wall_gain_ad_wall_reward_command_2"))) {
                        PluginRely.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                judgeShowAdWall(false, false);//刷新广告墙状态，不再上报曝光
                            }
                        });
                    }
                    if (reply == null) {
                        return;
                    }
                    // Bundle.getBoolean gives false when the key is absent, so a reply without it
                    // grants nothing.
                    boolean isRewardOk = reply.getBoolean("listen_ad_wall_gain_ad_wall_reward_command");
                    if (!isRewardOk) {
                        return;
                    }
                    PluginRely.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppPrivacyConfig.getInstance().onAdWallRewardGained();
                        }
                    });
                }
            });
        }
    }

    /**
     * Routes clicks to the listener when one is set; the click-tracking call runs either way.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (mListener != null) {
            if (view == mBackIv) {
                mListener.clickCancel();
            } else if (view == mLeftBtn) {
                mListener.clickOpenVip();
            } else if (view == mRightBtn) {
                // With an ad wall and a stored reply the right button opens the wall itself and
                // the listener is not told.
                if (showAdWall&&replyBundle!=null){
                    startAdWall();
                }else {
                    mListener.clickWatchVideo(canClickVideoBtn);
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setListener(IUnlockClickListener listener) {
        mListener = listener;
    }

    /**
     * 点击回调
     */
    public interface IUnlockClickListener {
        /**
         * 点击看视频按钮
         * @param isCanWatchVideo  视频按钮是否可以点击
         */
        void clickWatchVideo(boolean isCanWatchVideo);

        /**
         * 取消
         */
        void clickCancel();

        /**
         * 开通vip
         */
        void clickOpenVip();
    }
}
