/*
 * Builds a red-packet reward dialog whose texts and button are set once in the constructor from
 * rewardType. Type 2 shows a two-line tip and a one-character button, and any other value shows a
 * single tip and a button label taken from VideoAdBridge text data. The close button and the back
 * key dismiss the dialog and report type 2 to RewardCallback. The video button leaves the dialog
 * open, calls RedPacketListener.onStart and reports type 1. show sets the shared
 * GlobalFieldRely.isShowingGlobalDialog flag, and the dismiss listener clears it, drops the
 * Activity reference and forwards to DismissListener.
 */
package sudu.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import com.dj.speed.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.ad.video.VideoAdBridge;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import sudu.rewardvideo.VideoReportRequest;

public class RedPacketDialog extends Dialog implements View.OnClickListener {
    public final static int TYPE_ALIPAY = 2; // 支付宝广告
    public final static int TYPE_VIDEO_AD = 1; // 激励视频广告
    /**
     * Same value as TYPE_VIDEO_AD; onClick reports this name to RewardCallback when the video
     * button is tapped.
     */
    public static final int TYPE_VIDEO_REWARD = 1;
    /**
     * Same value as TYPE_ALIPAY.
     */
    public static final int TYPE_ALIPAY_ALT = 2;

    private String titleText;
    private String statusText;
    private int rewardType;
    private View contentView;

    private TextView titleView;
    private TextView statusView;

    private TextView doubleTipView1;
    private TextView doubleTipView2;
    private ImageView doubleTipIcon;
    private Group doubleTipGroup;
    private TextView singleTipView;

    private TextView videoButton;
    private ImageView closeButton;
    private RedPacketListener listener;
    /**
     * Kept only until dismissal, when the dismiss listener sets it to null so the dialog holds no
     * Activity afterwards.
     */
    private Activity activity;

    private DismissListener dismissListener;
    private RewardCallback rewardCallback;
    private VideoReportRequest helperDialog;

    /**
     * All views and texts are prepared here, before onCreate, so callers can set listeners and
     * callbacks at any time before the user acts.
     */
    public RedPacketDialog(@NonNull Activity context, String titleText, String statusText, int rewardType) {
        super(context, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        this.activity = context;
        this.titleText = titleText;
        this.statusText = statusText;
        this.rewardType = rewardType;
        initViews(context);
    }

    public void setRewardCallback(RewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
    }

    /**
     * Inflates the layout with no parent and keeps the view references; onCreate later installs
     * contentView, so this must run first.
     */
    protected void initViews(final Activity context) {
        contentView = View.inflate(context, R.layout.dialog_red_packet, null);
        NightShadowLinearLayout layoutMain = contentView.findViewById(R.id.Id_common_content_layout);
        layoutMain.setCorners(Util.dipToPixel(APP.getResources(), 12), 15);
        titleView = contentView.findViewById(R.id.reward_title);
        statusView = contentView.findViewById(R.id.reward_status);
        videoButton = contentView.findViewById(R.id.Id_red_envelopes_video_btn);
        closeButton = contentView.findViewById(R.id.Id_red_envelopes_close);

        singleTipView = contentView.findViewById(R.id.dialog_reward_tip_single);
        doubleTipView1 = contentView.findViewById(R.id.dialog_reward_tip_double_1);
        doubleTipView2 = contentView.findViewById(R.id.dialog_reward_tip_double_2);
        doubleTipIcon = contentView.findViewById(R.id.dialog_reward_tip_double_icon);
        doubleTipGroup = contentView.findViewById(R.id.group_tip_double);

        // Outside taps are ignored, so the dialog ends only through the close button, the back key
        // or a programmatic dismiss.
        setCanceledOnTouchOutside(false);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the navigation bar again when the dialog closes over the reading page;
                // once activity is null this step is skipped.
                if (PluginRely.isReadingPage() && activity != null) {
                    SystemBarUtil.closeNavigationBar(activity);
                }

                activity = null;
                GlobalFieldRely.isShowingGlobalDialog = false;
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
            }
        });

        this.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is treated like the close button: dismiss, then report type 2.
                // Returning true consumes the event so the default cancel handling does not also
                // run; other keys return false and keep their normal behaviour.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if (rewardCallback != null) {
                        rewardCallback.onReward(TYPE_ALIPAY);
                    }
                    return true;

                }
                return false;
            }
        });

        // The layout and the button text size are chosen once here; a type of 2 gets the two-line
        // tip and a 40dp label, and every other value gets the single-tip layout.
        if (rewardType == TYPE_ALIPAY) {
            titleView.setText(titleText);
            statusView.setText(statusText);
            doubleTipGroup.setVisibility(View.VISIBLE);
            singleTipView.setVisibility(View.GONE);
            doubleTipView1.setText("仅支持支付宝提现哦");
            doubleTipView2.setText("（ 看视频后可领取 ）");
            doubleTipIcon.setImageResource(R.drawable.icon_ali_pay);
            videoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            videoButton.setText("领");

        } else {
            titleView.setText(titleText);
            statusView.setText(statusText);
            doubleTipGroup.setVisibility(View.GONE);
            singleTipView.setVisibility(View.VISIBLE);
            singleTipView.setText("看视频后可领取");

            // The label defaults to the two-line text below and is replaced only when a bundle
            // comes back with a non-empty "param_get_text".
            Bundle bundle = VideoAdBridge.getTextData(VideoAdBridge.getVideoFreeTag(), "VIDEO_RED_PKG", 100);
            String title = "立即\n翻倍";
            if (bundle != null) {
                String obtionTitle = bundle.getString("param_get_text");
                if (!TextUtils.isEmpty(obtionTitle)) {
                    // At most four characters, wrapped after the second one
                    StringBuilder sb = new StringBuilder();
                    // For example "ABCDEF" becomes "AB\nCD", "ABC" becomes "AB\nC", and "A" stays
                    // "A" with no line break.
                    for (int i = 0; i < obtionTitle.length(); i++) {
                        sb.append(obtionTitle.charAt(i));
                        if (i == 1) {
                            sb.append("\n");
                        }
                        if (i == 3) {
                            break;
                        }
                    }
                    title = sb.toString();
                }
            }

            videoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
            videoButton.setText(title);
        }
    }

    public RedPacketListener getListener() {
        return listener;
    }

    /**
     * For callers that are not on the main thread; the dismiss is posted through
     * PluginRely.runOnUiThread.
     */
    public void dismissOnUiThread() {
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RedPacketDialog.this.dismiss();
            }
        });
    }

    public void setListener(RedPacketListener onListener) {
        this.listener = onListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        // A rapid repeat tap is still reported to the click tracker but triggers no action.
        if (Util.inQuickClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        if (v == closeButton) {
            dismiss();
            if (rewardCallback != null) {
                rewardCallback.onReward(TYPE_ALIPAY);
            }
        } else if (v == videoButton) {
            if (listener != null) {
                listener.onStart();
            }
            if (rewardCallback != null) {
                rewardCallback.onReward(TYPE_VIDEO_REWARD);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Click listeners are attached only when the dialog is first created, that is, on the
        // first show.
        videoButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The close icon follows the night-mode setting read at creation time.
        if (PluginRely.getEnableNight()) {
            closeButton.setImageResource(R.drawable.ic_red_envelopes_btn_close_dark);
        } else {
            closeButton.setImageResource(R.drawable.ic_red_envelopes_btn_close);
        }
    }

    public interface RedPacketListener {
        /**
         * 广告开始播放
         */
        void onStart();

        /**
         * 广告播放结束派发奖励
         */
        void onFinish();
    }

    public interface RewardCallback {
        void onReward(int type);
    }

    @Override
    public void show() {
        super.show();
        GlobalFieldRely.isShowingGlobalDialog = true;
    }

    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }
}
