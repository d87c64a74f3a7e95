/*
 * Runs the reading-page red envelope reward flow. isRedEnveAvailable checks two per-user stored
 * flags, and requestRewardWithCondition then fetches envelope data. The dialog's callbacks lead to
 * a video ad or to requestReward. A successful reward shows a toast and, two seconds later, flies
 * four envelope images from the screen centre toward the top-right of the container. The setters
 * must be called before requestReward succeeds, because the success path reads openRedEnve, adds
 * views to container and calls progressLayout. After the last envelope lands, a server count that
 * differs from the locally predicted count triggers a refetch with the last remembered listener
 * and a cash fetch.
 */
package com.torbedor.iReader.read.task.openRedEnve;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.AdUtil;
import com.torbedor.iReader.task.read.ReadTaskOpenRedEnveProgressLayout;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.InsertRewardToast;

import java.text.DecimalFormat;

public class ReadRedEnveController {
    public static final String TAG = "阅读页拆红包";
    /**
     * Bound to the main looper, so the delayed animation, which adds views to the container, runs
     * on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ReadTaskOpenRedEnveProgressLayout progressLayout;
    private ViewGroup container;
    private OpenRedEnve openRedEnve;
    /**
     * Replaced on each showDialog call; the video callback reports completion to whichever dialog
     * was created last.
     */
    OpenRedEnvelopeDialog rewardDialog;
    private final OpenRedEnvelopeRequester rewardRequester = new OpenRedEnvelopeRequester();

    /**
     * 最近一次请求拆红包数据时传入的回调，领奖进度不一致时用它重新请求
     */
    private OpenRedEnveListener pendingCondition;
    /**
     * Keeps the progress layout's dialog-showing flag in step with the dialog. A nextWatch of 1
     * also sets setRewardUsrNoSatisfy before the showing flag is cleared.
     */
    private final DialogListener dialogListener = new DialogListener() {
        @Override
        public void onShow() {
            progressLayout.setRewardDialogShowing(true);
        }

        @Override
        public void onDismiss(int nextWatch) {
            if (progressLayout == null) {
                return;
            }
            if (nextWatch == 1) {
                progressLayout.setRewardUsrNoSatisfy(true);
            }
            progressLayout.setRewardDialogShowing(false);
        }
    };

    /**
     * Connects the dialog's two actions to the reward request and to the rewarded video ad.
     */
    private final RewardCallback rewardVideoListener = new RewardCallback() {
        @Override
        public void onGetReward() {
            requestReward();
        }

        @Override
        public void onWatchVideo() {
            // Only dismiss callbacks are inspected; other callback types from the video bridge are
            // ignored.
            VideoAdBridge.showVideoWithExtra(VideoAdBridge.getVideoFreeTag(), "read_red_packets", "", 0, new Callback() {
                @Override
                public void onReply(Bundle bundle, Object... objects) {
                    if (VideoAdBridge.isCallbackType(bundle, "param_video_callback_dismiss")) {
                        // A null bundle counts as not completed, so only an explicit true result
                        // tells the dialog the video was watched.
                        boolean complete = bundle != null && bundle.getBoolean("reward_video_result");
                        if (complete) {
                            rewardDialog.onWatchCompleted();
                        }
                    }
                }
            });
        }
    };

    /**
     * 请求奖励
     */
    public void requestReward() {
        rewardRequester.requestReward(new RewardResultCallback() {
            @Override
            public void onSuccess(Reward reward) {

                // The locally predicted progress after this claim. For example, a progress of 3
                // gives 4, which is compared with the server's count once the last envelope lands.
                int newGotCount = openRedEnve.getProgress() + 1;
                //奖励不加和
                int rewardAmout = reward.getRewardAmout();
                int cashBalance = reward.getCashBalance();
                // The amount is in fen and is shown in yuan with at most two decimals. For
                // example, 150 formats as "1.5", 100 as "1" and 125 as "1.25".
                String coin = new DecimalFormat("0.##").format(rewardAmout * 0.01f);

                LOG.I(TAG, "领奖结果:" + reward + ",当前提现余额情况:" + cashBalance + "分,新增奖励(不加和):" + rewardAmout + "分");
                InsertRewardToast insertRewardToast = new InsertRewardToast(APP.getAppContext(), "恭喜获得", coin, 0, "元");
                insertRewardToast.show();
                // The 2000 ms delay lets the toast show before the envelopes start flying.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playEnvelopeAnimations(reward, newGotCount, cashBalance);
                    }
                }, 2000);
            }

            @Override
            public void onFail(String s) {
                // A failure saying everything is claimed marks today as complete under a per-user
                // key. isRedEnveAvailable reads that key back and then stops offering envelopes.
                if (s.contains("全部领取")) {
                    progressLayout.setRewardCompelete(true);
                    AdUtil.setTodayEvent(RedEnveHelper.userScopedKey("sp_key_open_red_envelope_award_complete"), "true");
                }
            }
        });
    }

    /**
     * Delegates to the requester's fetchUserCash. It is also called right after the refetch in the
     * progress-mismatch path.
     */
    public void stopReward() {
        rewardRequester.fetchUserCash();
    }

    /**
     * 满足展示条件时请求拆红包数据
     */
    public void requestRewardWithCondition(OpenRedEnveListener listener) {
        // When unavailable, it returns before storing the listener, so pendingCondition keeps the
        // previous one.
        if (!isRedEnveAvailable()) {
            return;
        }
        // Remembered so that a progress mismatch found after the animation can repeat the same
        // request.
        pendingCondition = listener;
        rewardRequester.fetchOpenRedEnve(1035, listener);
    }

    public boolean isRedEnveAvailable() {
        // Any non-empty stored value counts as available; only an empty or missing value blocks
        // the envelope.
        String withdrawTier = SPHelperTemp.getInstance().getString(RedEnveHelper.userScopedKey("sp_key_open_red_envelope_ti_xian_dang_wei"), "");
        //这里保存了提现的dangwei，则说明提现档位大于20
        if (TextUtils.isEmpty(withdrawTier)) {
            LOG.I(TAG, "没有大于20元的档位，不展示阅读页拆红包");
            return false;
        }
        // A day-scoped flag that onFail writes when the server reports everything claimed.
        String complete = AdUtil.getTodayData(RedEnveHelper.userScopedKey("sp_key_open_red_envelope_award_complete"));

        if ("true".equals(complete)) {
            LOG.I(TAG, "当天奖励已经全部领完，不展示阅读页拆红包");
            return false;
        }
        return true;
    }

    public void setProgressLayout(ReadTaskOpenRedEnveProgressLayout progressLayout) {
        this.progressLayout = progressLayout;
    }


    public void setOpenRedEnve(OpenRedEnve openRedEnve) {
        this.openRedEnve = openRedEnve;
        // Clears the updating flag that the mismatch path sets, once fresh envelope data arrives.
        if (progressLayout != null) {
            progressLayout.setProgressUpdating(false);
        }
    }

    public void setContainer(FrameLayout container) {
        this.container = container;
    }


    /**
     * Does nothing for a null or finishing activity. Otherwise each call builds a new dialog wired
     * to this controller's shared listeners.
     */
    public void showDialog(Activity activity, float monthCoin, int requiredCount) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        rewardDialog = new OpenRedEnvelopeDialog(activity);
        rewardDialog.setMonthCoin(monthCoin);
        rewardDialog.setRequiredCount(requiredCount);
        rewardDialog.setCallback(rewardVideoListener);
        rewardDialog.setDismissListener(dialogListener);
        rewardDialog.show();
    }

    /**
     * 新增奖励动画
     *
     * @param reward   领奖结果
     * @param newGot   新的领奖进度
     * @param cashBook 提现余额
     */
    public void playEnvelopeAnimations(Reward reward, int newGot, int cashBook) {
        // Envelopes are staggered at 125, 250, 375 and 500 ms. The first moves for 375 ms and the
        // rest for 250 ms, so they end at 500, 500, 625 and 750 ms. Index 3 finishes last, which
        // is why only it runs the follow-up.
        animateEnvelope(0, 125, 375, reward, newGot, cashBook);
        animateEnvelope(1, 250, 250, reward, newGot, cashBook);
        animateEnvelope(2, 375, 250, reward, newGot, cashBook);
        animateEnvelope(3, 500, 250, reward, newGot, cashBook);
    }

    private void animateEnvelope(final int index, long delay, long duration, final Reward reward, final int newGot, final int cashBook) {
        final ImageView envelope = new ImageView(APP.getAppContext());
        envelope.setImageResource(R.drawable.icon_open_red_enve);

        // A fixed 100 by 100 px view, centred by its margins and again by setX/setY. The 50
        // subtracted is half its size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.leftMargin = (DeviceInfor.DisplayWidth() / 2) - 50;
        params.topMargin = (DeviceInfor.DisplayHeight() / 2) - 50;
        envelope.setLayoutParams(params);
        container.addView(envelope);
        envelope.setX(DeviceInfor.DisplayWidth() / 2f - 50f);
        envelope.setY(DeviceInfor.DisplayHeight() / 2f - 50f);
        // The end offsets move the envelope right by half the display width minus 45 dp, and up by
        // half the height minus 55 dp.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(envelope, "translationX", 0, (DeviceInfor.DisplayWidth() / 2) - Util.dipToPixel2(45));
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(envelope, "translationY", 0, -(DeviceInfor.DisplayHeight() / 2f) + Util.dipToPixel2(55));
        // The first envelope fades in over 125 ms and then out over 250 ms, 375 ms in total to
        // match its move. The others start opaque and fade out while moving.
        if (index == 0) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(envelope, "alpha", 0, 1f);
            fadeIn.setDuration(125);
            fadeIn.setStartDelay(0);

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(envelope, "alpha", 1f, 0);
            fadeOut.setDuration(250);
            fadeOut.setStartDelay(125);

            AnimatorSet fadeAnimatorSet = new AnimatorSet();
            fadeAnimatorSet.playSequentially(fadeIn, fadeOut);
            fadeAnimatorSet.start();
        } else {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(envelope, "alpha", 1f, 0);
            fadeOut.setDuration(duration);
            fadeOut.setStartDelay(delay);
            fadeOut.start();
        }

        animatorX.setDuration(duration);
        animatorY.setDuration(duration);
        animatorX.setInterpolator(new AccelerateInterpolator());
        animatorY.setInterpolator(new AccelerateInterpolator());
        animatorX.setStartDelay(delay);
        animatorY.setStartDelay(delay);
        animatorX.start();
        animatorY.start();
        // Only Y gets the listener, since X and Y share the same delay and duration and end
        // together.
        animatorY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // Each envelope removes its own view when its vertical move ends.
                container.removeView(envelope);
                if (index == 3) {
                    // 实际领取的奖和开始飞小红包时算的不一样，需要重新校准
                    if (reward.getCount() != newGot) {
                        LOG.I(TAG, "服务端返回的领奖进度和本地不一致，服务端:" + reward.getCount() + ",本地:" + newGot);
                        if (progressLayout != null) {
                            progressLayout.setProgressUpdating(true);
                        }
                        requestRewardWithCondition(pendingCondition);
                        stopReward();
                    }
                    // The balance passed in from the reward result is shown whether or not a
                    // mismatch occurred.
                    progressLayout.showBalance(cashBook);
                }

            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
    }
}
