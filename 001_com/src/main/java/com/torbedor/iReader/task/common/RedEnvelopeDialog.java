/*
 * Shows a dialog with a gold amount and a button that plays a rewarded video, then reports a
 * finished play to the server and shows the awarded coins in a follow-up CommonGoldCoinDialog. The
 * constructor inflates and looks up the views, onCreate binds text and click listeners, and show()
 * sizes the window, sets the shared GlobalFieldRely.isShowingGlobalDialog flag and sends the show
 * events. A click on the video button hands a RewardCallback to VideoAdBridge. That callback keeps
 * the reward reply and acts on it when the dismiss reply comes. setEventParams should be called
 * before show(), since the show and click events read its values.
 */
package com.torbedor.iReader.task.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.ad.ADEvent;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.MineRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.task.gold2.bean.VideoReportResponseBean;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import sudu.rewardvideo.VideoReportRequest;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RedEnvelopeDialog extends Dialog implements View.OnClickListener {

    /**
     * Text shown in goldNumView; it is applied in onCreate, not in the constructor.
     */
    private String goldText;
    private TextView videoBtn;
    private TextView descView;
    private ImageView closeView;

    private String pageName;
    private String positionName;
    /**
     * Ad position passed to the video request and the entrance event; it stays null unless
     * setEventParams is called.
     */
    private String adPosition;

    /**
     * Set to null once the dialog is dismissed, so the navigation-bar handling in onDismiss runs
     * only the first time.
     */
    private Activity activity;
    private View contentView;
    private TextView goldNumView;

    /**
     * Created by the callback on the first successful play and reused for later reports from this
     * dialog.
     */
    private VideoReportRequest exchanger;
    private RewardListener listener;

    public RedEnvelopeDialog(@NonNull Activity activity, String goldText) {
        super(activity, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        this.activity = activity;
        this.goldText = goldText;
        initView(activity);
    }

    /**
     * Dismissal goes through PluginRely.runOnUiThread so the reward callback can close the dialog
     * whatever thread delivers its reply.
     */
    private void dismissOnUiThread() {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RedEnvelopeDialog.this.dismiss();
            }
        });
    }
    /**
     * Runs from the constructor, before onCreate; it only inflates and finds views, while
     * listeners and texts are set later in onCreate.
     */
    protected void initView(Activity context) {
        contentView = View.inflate(context, R.layout.layout_red_envelopes_dialog, null);
        NightShadowLinearLayout lineBg = (NightShadowLinearLayout) contentView.findViewById(ResourceIds.Id_common_content_layout);
        // The corner radius is 12dp converted to pixels; the second argument is passed through as
        // 15.
        lineBg.setCorners(Util.dipToPixel(APP.getResources(), 12), 15);
        goldNumView = contentView.findViewById(ResourceIds.Id_gold_num);
        videoBtn = contentView.findViewById(ResourceIds.Id_red_envelopes_video_btn);
        descView = contentView.findViewById(ResourceIds.Id_red_envelopes_des);
        closeView = contentView.findViewById(ResourceIds.Id_red_envelopes_close);

        // Touching outside does not close the dialog, so only the close icon, the back key or the
        // video callback can dismiss it.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // On the reading page, the navigation bar is closed again once the dialog goes
                // away.
                if (PluginRely.isReadingPage() && RedEnvelopeDialog.this.activity != null) {
                    SystemBarUtil.closeNavigationBar(activity);
                }
                activity = null;
                // Clears the global flag that show() set.
                GlobalFieldRely.isShowingGlobalDialog = false;
            }
        });

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed, closes the dialog and records the same button label as the
                // close icon; other keys return false and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    RedEnvelopeDialog.this.dismiss();
                    trackClick("关闭");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 事件
     */
    public void trackClick(String button) {
        // Builds one analytics event from the page and position set by setEventParams plus fixed
        // block and content values; any exception is printed and swallowed so tracking cannot
        // break the click.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", pageName);
            jsonObject.put("block", "弹窗");
            jsonObject.put("position", positionName);
            jsonObject.put("content", "红包");
            jsonObject.put("button", button);
            MineRely.sensorsTrack("click_Window", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 事件
     */
    public void trackShow() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("page", pageName);
            jsonObject.put("block", "弹窗");
            jsonObject.put("position", positionName);
            jsonObject.put("content", "红包");
            MineRely.sensorsTrack("popup_Window", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call before show(): trackShow and the entrance event in show() read these fields right away.
     */
    public void setEventParams(String pageName, String positionName, String adPosition) {
        this.pageName = pageName;
        this.positionName = positionName;
        this.adPosition = adPosition;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // A repeated click within the quick-click window does nothing but is still passed to the
        // auto-tracking helper.
        if (Util.inQuickClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v == closeView) {
            dismiss();
            trackClick("关闭");
        } else if (v == videoBtn) {
            // The video starts only if VideoAdBridge reports one showable for this tag, scene and
            // value; otherwise the click just gets tracked. listener.onStart fires before the
            // video, and the callback later calls onFinish.
            if (VideoAdBridge.isVideoShowable(VideoAdBridge.getVideoFreeTag(), "VIDEO_RED_PKG", 100)) {
                if (listener != null) {
                    listener.onStart();
                }
                trackClick("领取");
                // The callback holds the dialog only weakly, so a pending ad reply does not keep a
                // dismissed dialog alive.
                VideoAdBridge.showVideoWithExtra(VideoAdBridge.getVideoFreeTag(), "VIDEO_RED_PKG",
                        adPosition,
                        100,
                        new RewardCallback(this));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        videoBtn.setOnClickListener(this);
        closeView.setOnClickListener(this);
        goldNumView.setText(goldText);
        if (PluginRely.getEnableNight()) {
            Util.setNightModeImageResource(closeView);
        }
        // Optional remote texts for the button and description; a null bundle or an empty value
        // falls back to the fixed defaults.
        Bundle bundle = VideoAdBridge.getTextData(VideoAdBridge.getVideoFreeTag(), "VIDEO_RED_PKG", 100);
        final String FLOAT_DEFAULT_DESC = "看小视频翻倍领取红包";
        if (bundle != null) {
            String getText = bundle.getString("param_get_text");
            if (!TextUtils.isEmpty(getText)) {
                StringBuilder sbBuild = new StringBuilder();
                // Takes at most the first four characters and breaks the line after the second,
                // e.g. "ABCDEF" gives "AB\nCD", "ABC" gives "AB\nC", and "A" stays "A".
                for (int i = 0; i < getText.length(); i++) {
                    sbBuild.append(getText.charAt(i));
                    if (i == 1) {
                        sbBuild.append("\n");
                    }
                    if (i == 3) {
                        break;
                    }
                }
                videoBtn.setText(sbBuild.toString());
            } else {
                videoBtn.setText("立即\n翻倍");
            }
            String slaveMsg = bundle.getString("param_get_slaveMsg");
            descView.setText(!TextUtils.isEmpty(slaveMsg) ? slaveMsg : FLOAT_DEFAULT_DESC);
        } else {
            videoBtn.setText("立即\n翻倍");
            descView.setText(FLOAT_DEFAULT_DESC);
        }
    }

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // super.show() runs first so the window exists before its size is set. The width is 72% of
        // the display, e.g. 1080 px gives (int) 777.6 = 777, and the height is a fixed 424dp.
        super.show();
        GlobalFieldRely.isShowingGlobalDialog = true;
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (PluginRely.getDisplayWidth() * 0.72f);
            params.height = Util.dipToPixel2(424);
            window.setAttributes(params);
        }
        trackShow();
        ADEvent.adEvent2VideoEntrance(adPosition);
    }


    private void logVideo(String tag, String msg) {

    }

    /**
     * onStart is called before the video and before the coin dialog. onFinish is called on every
     * non-null reply while the dialog is still referenced (so more than once per video) and again
     * when the coin dialog closes.
     */
    public interface RewardListener {
        void onStart();
        void onFinish();
    }

    /**
     * Static, with a weak reference, so the ad SDK's reference to this callback does not hold the
     * dialog or its activity.
     */
    public static class RewardCallback implements Callback {

        private WeakReference<RedEnvelopeDialog> dialogRef;
        /**
         * Reward reply kept from the reward callback until the dismiss callback reads it; it is
         * null if no reward reply came.
         */
        private Bundle rewardBundle;

        public RewardCallback(RedEnvelopeDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onReply(Bundle bundle, Object... objects) {
            // Replies are dropped if they carry no bundle or if the dialog has already been
            // garbage-collected.
            if (bundle == null) {
                return;
            }
            final RedEnvelopeDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }

            if (dialog.listener != null) {
                dialog.listener.onFinish();
            }
            // A missing type defaults to "", so it takes the same early return as an empty one.
            String replyType = bundle.getString("video_callback_type", "");
            if (TextUtils.isEmpty(replyType)) {
                LOG.I("GZGZ_VIDEO", "收到callBack：replyType is Null, return");
                return;
            }
            if (replyType.equalsIgnoreCase("param_video_callback_reward")) {
                // A copy is kept because the result is read later, when the dismiss reply arrives.
                rewardBundle = new Bundle(bundle);
            } else if (replyType.equalsIgnoreCase("param_video_callback_dismiss")) { //播放后退出
                // Without an earlier reward reply, playSuccess is false and the tag is "", so the
                // dialog just closes without a report.
                boolean playSuccess = rewardBundle == null ? false : rewardBundle.getBoolean("reward_video_result");
                String videoTag = rewardBundle == null ? "" : rewardBundle.getString("param_video_setting_id");
                dialog.logVideo("GZGZ_VIDEO", "收到看视频结果：" + playSuccess + "--视频ID： " + videoTag);
                if (playSuccess) {
                    if (dialog.exchanger == null) {
                        dialog.exchanger = new VideoReportRequest();
                    }
                    // The dialog closes before the report is sent, so the result shows as a toast
                    // or the coin dialog instead.
                    dialog.dismissOnUiThread();
                    dialog.exchanger.reportWithCountFlag(videoTag, "VIDEO_RED_PKG", false, new VideoReportRequest.ReportCallback() {
                        @Override
                        public void onFail(int code, String msg) {
                            // Code -1 or an empty message shows the generic failure string;
                            // otherwise the server's message is shown.
                            if (code == -1 || TextUtils.isEmpty(msg)) {
                                APP.showToast(R.string.video_exchange_gold_fail);
                            } else {
                                APP.showToast(msg);
                            }
                        }

                        @Override
                        public void onSuccess(VideoReportResponseBean response) {
                            // A null response still counts as success but only shows a toast, with
                            // no coin dialog.
                            if (response != null) {
                                PluginRely.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // With no usable current activity the coin dialog cannot
                                        // be attached, so only the success toast appears.
                                        Activity current = PluginRely.getCurrActivity();
                                        if (current == null || current.isFinishing()) {
                                            APP.showToast(R.string.video_exchange_gold_success);
                                            return;
                                        }
                                        if (dialog.listener != null) {
                                            dialog.listener.onStart();
                                        }
                                        // The coin dialog is built on the current activity, not on
                                        // this dialog's activity, which onDismiss has already
                                        // cleared.
                                        CommonGoldCoinDialog dialog1 = new CommonGoldCoinDialog(current, 0, response.goldNum);
                                        dialog1.setEventParams(dialog.pageName, dialog.positionName);
                                        dialog1.setOnDismissListener(new OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                if (dialog.listener != null) {
                                                    dialog.listener.onFinish();
                                                }
                                            }
                                        });
                                        dialog1.show();
                                    }
                                });
                            } else {
                                APP.showToast(R.string.video_exchange_gold_success);
                            }
                        }
                    });
                } else { //看视频没成功，直接消失
                    dialog.dismissOnUiThread();
                }
            }
        }
    }
}
