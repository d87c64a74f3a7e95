/*
 * Receives the video player's replies for a red-packet dialog and turns a rewarded viewing into a
 * report request followed by a gold-coin dialog. A reward event only stores a copy of its Bundle;
 * the later dismiss event reads that copy to decide whether to report. A reward therefore counts
 * only if its event arrives before the dismiss. The dialog is held weakly, and its ActionListener
 * gets onFinish and onStart calls around each stage.
 */
package fendevia.reward;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.dj.speed.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.task.common.CommonGoldCoinDialog;
import com.torbedor.iReader.task.gold2.bean.VideoReportResponseBean;
import com.torbedor.iReader.tools.LOG;

import java.lang.ref.WeakReference;

import sudu.rewardvideo.VideoReportRequest;

/**
 * 红包视频 回调
 */
public class RedPacketVideoCallback implements Callback {
    /**
     * Weak reference, so replies arriving after the dialog has been collected are ignored.
     */
    private WeakReference<RedPacketDialog> dialogRef;
    private String videoId;
    private String eventTag;
    /**
     * Copy of the latest reward event, read when the dismiss event arrives.
     */
    private Bundle rewardBundle;

    public RedPacketVideoCallback(RedPacketDialog dialog, String id, String tag) {
        this.dialogRef = new WeakReference<>(dialog);
        this.videoId = id;
        this.eventTag = tag;
    }

    @Override
    public void onReply(Bundle data, Object... objects) {
        if (data == null) return;
        final RedPacketDialog redPacketDialog = dialogRef.get();
        if (redPacketDialog == null) return;

        if (redPacketDialog.getActionListener() != null) {
            // Called on every non-null reply while the dialog exists, before the type is checked,
            // so the listener can see onFinish more than once.
            redPacketDialog.getActionListener().onFinish();
        }

        String callbackType = data.getString("video_callback_type", "");
        if (TextUtils.isEmpty(callbackType)) {
            if (PluginRely.isDebuggable()) {
                LOG.I("GZGZ_VIDEO", "收到callBack：replyType is Null, return");
            }
            return;
        }

        if (callbackType.equalsIgnoreCase("param_video_callback_reward")) {
            // Stores a shallow copy of the reward event for the dismiss branch; nothing is
            // reported yet.
            rewardBundle = new Bundle(data);
        } else if (callbackType.equalsIgnoreCase("param_video_callback_dismiss")) {
            // Without an earlier reward event, isReward stays false and the dialog simply closes.
            boolean isReward = false;
            String settingId = "";
            if (rewardBundle != null) {
                isReward = rewardBundle.getBoolean("reward_video_result");
                settingId = rewardBundle.getString("param_video_setting_id");
            }
            if (PluginRely.isDebuggable()) {
                LOG.I("GZGZ_VIDEO", "收到看视频结果：" + isReward + "--视频ID： " + settingId);
            }
            if (isReward) {
                VideoReportRequest rewardRequest = new VideoReportRequest();
                // The red-packet dialog is closed before reporting, so the gold-coin dialog later
                // appears on its own.
                redPacketDialog.dismissOnUiThread();
                rewardRequest.reportWithCountFlag(settingId,"VIDEO_RED_PKG",false, new VideoReportRequest.ReportCallback() {
                    @Override
                    public void onFail(int i, String msg) {
                        // A server message is shown when one is given with a code other than -1;
                        // otherwise the generic failure string is shown.
                        if (i != -1 && !TextUtils.isEmpty(msg)) {
                            APP.showToast(msg);
                        } else {
                            APP.showToast(R.string.video_exchange_gold_fail);
                        }
                    }
                    @Override
                    public void onSuccess(VideoReportResponseBean responseBean) {
                        if (responseBean != null) {
                            //弹窗展示奖励
                            PluginRely.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Activity activity = PluginRely.getCurrActivity();
                                    // If there is no usable Activity, a success toast replaces the
                                    // gold-coin dialog.
                                    if (activity == null || activity.isFinishing()) {
                                        APP.showToast(R.string.video_exchange_gold_success);
                                        return;
                                    }

                                    if (redPacketDialog.getActionListener() != null) {
                                        // onStart here and onFinish in the dismiss listener
                                        // bracket the gold-coin dialog's time on screen.
                                        redPacketDialog.getActionListener().onStart();
                                    }
                                    CommonGoldCoinDialog commonGoldCoinDialog = new CommonGoldCoinDialog(activity, 0, responseBean.goldNum);
                                    commonGoldCoinDialog.setEventParams(videoId, eventTag);
                                    commonGoldCoinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            if (redPacketDialog.getActionListener() != null) {
                                                redPacketDialog.getActionListener().onFinish();
                                            }
                                        }
                                    });
                                    commonGoldCoinDialog.show();
                                }
                            });
                        } else {
                            APP.showToast(R.string.video_exchange_gold_success);
                        }
                    }
                });
            } else {
                redPacketDialog.dismissOnUiThread();
            }
        }
    }
}
