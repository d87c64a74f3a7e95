/*
 * Shows a red-packet reward dialog in one of two layouts, chosen by the type given to the
 * constructor. The withdrawal variant has a two-line tip and an Alipay icon; the video variant's
 * button label comes from VideoAdBridge. The constructor builds the whole view tree, onCreate
 * attaches it and wires the buttons, and show and dismiss set and clear
 * GlobalFieldRely.isShowingGlobalDialog. ClickCallback reports 1 for the video button and 2 for
 * close or back, and ActionListener.onStart is called when the video button is pressed.
 */
package fendevia.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 红包 弹窗
 */
public class RedPacketDialog extends Dialog implements View.OnClickListener {
    /** 普通视频红包类型 */
    public static final int TYPE_VIDEO = 1;
    /**
     * Alias with the same value as TYPE_VIDEO, so comparisons treat both alike.
     */
    public static final int TYPE_VIDEO_ALT = TYPE_VIDEO;
    /** 支付宝提现红包类型 */
    public static final int TYPE_PAID = 2;
    public static final int TYPE_PAID_ALT = TYPE_PAID;

    public interface ClickCallback {
        void onResult(int type);
    }

    public interface DismissCallback {
        void onDismiss(DialogInterface dialogInterface);
    }

    public interface ActionListener {
        void onStart();
        void onFinish();
    }

    private  VideoReportRequest rewardRequest;

    /**
     * Set to null in the dismiss listener, so the dialog no longer holds the Activity once it
     * closes.
     */
    private Activity activity;
    private String title;
    private String content;
    private int rewardType;

    private ClickCallback clickListener;// 关闭按钮、观看视频按钮 点击监听
    private DismissCallback dismissCallback;// 弹窗被关闭时回调
    private ActionListener actionListener;// 弹窗操作回调

    private TextView titleText, statusText;
    private ImageView closeButton;
    private TextView  videoButton;

    private TextView singleTipText, doubleTip1, doubleTip2;
    private ImageView iconImage;
    private Group     tipGroup;
    private View      rootView;

    public RedPacketDialog(@NonNull Activity ctx, String title, String content, int type) {
        super(ctx, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_ReadPage);
        this.activity = ctx;
        //设置红包标题和内容
        this.title = title;
        this.content = content;
        //设置红包类型
        this.rewardType = type;
        //初始化UI组件
        initViews(ctx);
    }

    public void setClickListener(ClickCallback clickListener) {
        this.clickListener = clickListener;
    }


    /**
     * 初始化资源
     */
    protected void initViews(Activity context) {
        // Inflated with no parent, so the lookups below work before the dialog is created.
        // onCreate later makes this view the content.
        rootView = View.inflate(context, R.layout.dialog_red_packet, null);

        ((NightShadowLinearLayout) rootView.findViewById(R.id.Id_common_content_layout))
                .setCorners(Util.dipToPixel(APP.getResources(), 12), 15);
        titleText = rootView.findViewById(R.id.reward_title);
        statusText = rootView.findViewById(R.id.reward_status);

        videoButton = rootView.findViewById(R.id.Id_red_envelopes_video_btn);

        closeButton = rootView.findViewById(R.id.Id_red_envelopes_close);

        singleTipText = rootView.findViewById(R.id.dialog_reward_tip_single);
        doubleTip1 = rootView.findViewById(R.id.dialog_reward_tip_double_1);
        doubleTip2 = rootView.findViewById(R.id.dialog_reward_tip_double_2);
        iconImage = rootView.findViewById(R.id.dialog_reward_tip_double_icon);
        tipGroup = rootView.findViewById(R.id.group_tip_double);


        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        // 设置取消回调监听
        setOnDismissListener(new OnDismissListener() {
            // Runs for every dismissal, whether from close, back or dismissOnUiThread. The global
            // flag, the Activity reference and the outer callback are therefore all handled in
            // this one place.
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //如果是阅读状态
                if (PluginRely.isReadingPage()) {
                    //当前activity不为空时
                    if (activity != null) {
                        //设置阅读界面状隐藏导航栏
                        SystemBarUtil.closeNavigationBar(activity);
                    }
                }
                //正在显示的弹窗标识设置false
                GlobalFieldRely.isShowingGlobalDialog = false;
                activity = null;
                //如果取消弹窗回调不为空,执行取消方法
                if (dismissCallback != null) {
                    dismissCallback.onDismiss(dialogInterface);
                }
            }
        });
        // 设置keyDown监听
        setOnKeyListener(new OnKeyListener() {
            // Back is consumed: the dialog closes and reports 2, the same result as the close
            // button. Other keys keep their default handling.
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //如果keyDown的code 为返回
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //取消弹窗
                    dismiss();
                    //如果clickListener不为空
                    if (clickListener != null) {
                        //设置点击事件的result
                        clickListener.onResult(2);
                    }
                    return true;
                }
                return false;
            }
        });
        //如果为提现类型弹窗
        if (rewardType == TYPE_PAID) {
            //显示标题
            titleText.setText(title);
            //显示内容
            statusText.setText(content);
            //显示提示布局
            tipGroup.setVisibility(View.VISIBLE);
            //隐藏单行提示内容
            singleTipText.setVisibility(View.GONE);
            //第一排提示文字为 "仅支持支付宝提现哦"
            doubleTip1.setText("仅支持支付宝提现哦");
            //第二排提示文字为 "（ 看视频后可领取 ）"
            doubleTip2.setText("（ 看视频后可领取 ）");
            //设置左侧图标
            iconImage.setImageResource(R.drawable.icon_ali_pay);
            // 设置右上角按钮文字大小
            videoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
            // The withdrawal layout puts a single character on the button at 40dp; the video
            // layout below uses 22dp for two short lines.
            videoButton.setText("领");
        } else {//视频类型弹窗
            //显示标题
            titleText.setText(title);
            //显示内容
            statusText.setText(content);
            //隐藏提示布局
            tipGroup.setVisibility(View.GONE);
            //显示单行提示内容
            singleTipText.setVisibility(View.VISIBLE);
            //提示文字为 "看视频后可领取"
            singleTipText.setText("看视频后可领取");
            String VIDEO_UNLOCK_CHAPTER_TEXT= "";
            // Button text for the video layout is fetched from the bridge for the VIDEO_RED_PKG
            // slot. A null Bundle or empty text falls back to the default two-line label.
            Bundle adBundle = VideoAdBridge.getTextData(VideoAdBridge.getVideoFreeTag(), "VIDEO_RED_PKG", 100);
            if (adBundle != null) {
                VIDEO_UNLOCK_CHAPTER_TEXT = adBundle.getString("param_get_text");
            }
            if (!TextUtils.isEmpty(VIDEO_UNLOCK_CHAPTER_TEXT)) {
                // 最多取前四个字，两字一行
                StringBuffer ss = new StringBuffer();
                // Keeps at most four characters, with a newline after the second. Six characters
                // give the first two, a newline, then the next two; three characters give two, a
                // newline, then one.
                for (int i = 0; i < VIDEO_UNLOCK_CHAPTER_TEXT.length(); i++) {
                    ss.append(VIDEO_UNLOCK_CHAPTER_TEXT.charAt(i));
                    if(i==1){
                        ss.append("\n");
                    }
                    if(i==3){
                        break;
                    }
                }
                VIDEO_UNLOCK_CHAPTER_TEXT = ss.toString();
            } else {
                VIDEO_UNLOCK_CHAPTER_TEXT = "立即\n翻倍";
            }
            // 设置右上角按钮文字大小
            videoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
            videoButton.setText(VIDEO_UNLOCK_CHAPTER_TEXT);
        }
    }

    /**
     * 获取弹窗操作回调
     */
    public ActionListener getActionListener() {
        return actionListener;
    }

    /**
     * 设置弹窗操作回调
     */
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * 设置弹窗关闭回调
     */
    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    /**
     * Lets code on other threads, such as RedPacketVideoCallback, close the dialog by posting
     * dismiss to the UI thread.
     */
    public void dismissOnUiThread() {
        //在UI线程执行取消弹窗
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        //如果是快速点击,上报事件后退出方法
        if (Util.inQuickClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        //如果点击的是关闭按钮
        if (v == closeButton) {
            //取消弹窗
            dismiss();

            // Close reports 2 after dismissing, matching the back key.
            if (clickListener != null) {
                clickListener.onResult(2);
            }
        } else if (v == videoButton) {
            //如果actionListener不为空,回调当前弹窗onStart方法
            if (actionListener != null) {
                // The video button leaves the dialog open. RedPacketVideoCallback dismisses it
                // when the video's dismiss event arrives.
                actionListener.onStart();
            }
            //看视频按钮点击回调
            if (clickListener != null) {
                clickListener.onResult(1);
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView was built in the constructor, so only attaching it and the click listeners
        // happens here.
        setContentView(rootView);

        videoButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The close icon follows night mode as it is when the dialog is created.
        closeButton.setImageResource(PluginRely.getEnableNight() ? R.drawable.ic_red_envelopes_btn_close_dark : R.drawable.ic_red_envelopes_btn_close);
    }

    /**
     * 显示弹窗
     */
    @Override
    public void show() {
        // The flag is set after super.show() and cleared in the dismiss listener.
        super.show();
        //标记为正在显示弹窗
        GlobalFieldRely.isShowingGlobalDialog = true;
    }
}
