/*
 * Builds the speed panel: a caption, a Line_SeekBar_Tts that starts at the speed saved in the
 * reading config, and a label marking the standard speed. The seek bar's callbacks reach the
 * outside through mListenerSeek, which passes adjust to onSpeedProgressChanged and onSeek to
 * onSpeedProgressChangedWhenTouchUp. setShowSpeed changes only the thumb's text, converting a
 * progress value with UtilTools.toRealSpeed. The panel takes every touch itself and turns plugin
 * gestures off while a finger is down.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.TtsNew.utils.UtilTools;
import com.torbedor.iReader.read.util.ReadThemeUtils;
import com.torbedor.iReader.tools.Util;

/**
 * 空间说明：底部菜单【语音设置】面板中的【语速】，单条样式
 */
public class TTSSpeedSelectView extends LinearLayout {

    /**
     * 语速seekbar
     */
    private Line_SeekBar_Tts mSpeedView;
    /**
     * 语速调节提示文字
     */
    public TextView mTvTips;
    /**
     * Stays null until setOnSpeedProgressChangedListener is called, and both relays skip the call
     * while it is null.
     */
    private OnSpeedProgressChangedListener mOnSpeedProgressChangedListener;

    public interface OnSpeedProgressChangedListener {
        void onSpeedProgressChanged(int progress);

        void onSpeedProgressChangedWhenTouchUp(int progress);
    }

    public TTSSpeedSelectView(Context context) {
        this(context, null);
    }

    public TTSSpeedSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTSSpeedSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * 定制生成Drawable
     */
    private Drawable getSwitchThumb(int radius) {
        // Returns a state list in which the checked state and the default state both draw the same
        // two layers: a theme-coloured circle with a faint outline, and a translucent white circle
        // on top of it.
        StateListDrawable drawable = new StateListDrawable();

        // The colour comes from the reading theme when the panel is built, so a later theme change
        // does not recolour the thumb.
        int shemal_color = ReadThemeUtils.getTextColorForTheme("theme_bg2");
        GradientDrawable pressed = new GradientDrawable();
        pressed.setStroke(1, 0x19000000); // 浅色边框
        pressed.setBounds(0, 0, radius, radius);
        pressed.setColor(shemal_color);
        pressed.setSize(radius, radius);
        pressed.setShape(GradientDrawable.OVAL);

        GradientDrawable inside = new GradientDrawable();
        inside.setColor(0x59FFFFFF); // 半透明白色
        inside.setShape(GradientDrawable.OVAL);
        // The inner circle is inset by 1 px on every side, which keeps the 1 px outline of the
        // outer circle visible.
        inside.setBounds(1, 1, radius - 1, radius - 1);
        inside.setSize(radius, radius);

        Drawable[] array = {pressed, inside};
        LayerDrawable layerDrawable = new LayerDrawable(array);
        LayerDrawable layerDrawableOther = new LayerDrawable(array);

        // An empty state set matches any state, so this entry acts as the default; it must be
        // added after the checked entry or the checked entry would never be reached.
        int[] pressed_states = {};
        drawable.addState(new int[]{android.R.attr.state_checked}, layerDrawable);
        drawable.addState(pressed_states, layerDrawableOther);

        return drawable;
    }

    private void init(Context context) {

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xfff5f5f5);

        // 语音语速
        mTvTips = new TextView(context);
        // Plain setTextSize(float) uses sp units, unlike the dip sizes used elsewhere.
        mTvTips.setTextSize(12);
        mTvTips.setTextColor(getResources().getColor(R.color.color_59222222));
        mTvTips.setText("语音倍速");
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 底边距
        int padding_judou = Util.dipToPixel2(10);
        params0.bottomMargin = padding_judou;
        // 左右边距
        int padding_left_right = Util.dipToPixel2(20);
        params0.leftMargin = padding_left_right;
        params0.rightMargin = padding_left_right;
        addView(mTvTips, params0);

        // seekbar
        mSpeedView = new Line_SeekBar_Tts(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 左右边距
        int padding1 = Util.dipToPixel2(3);
        params.leftMargin = padding1;
        params.rightMargin = padding1;
        mSpeedView.setLayoutParams(params);

        int textColor = getResources().getColor(R.color.color_A5FCFCFC);
        Aliquot mAliquotStart = new Aliquot("", 0, 1, 14, textColor);
        Aliquot mAliquotMid = new Aliquot("", 0, 0, 14, textColor);
        mAliquotStart.mAliquotValue = -1;
        mAliquotMid.mAliquotValue = 1;
        // With step 100 and count 1, positionOfStd is 100 * 1 / 2 = 50, and the same value goes to
        // build and to setPositionCertain.
        int step = 100;
        int count = 1;
        int positionOfStd = step * count / 2;
        mSpeedView.build(step, count, positionOfStd, mAliquotStart, mAliquotMid, false);

        // 背景动动
        int thumbRadius = Util.dipToPixel2(32);
        Drawable bgDrawable = getResources().getDrawable(R.drawable.read_seek_bar_progress_drawable);
        Drawable thumbDrawable = getSwitchThumb(thumbRadius);
        mSpeedView.setThumb(thumbDrawable);
        mSpeedView.setProgressDrawable(bgDrawable);
        mSpeedView.setSplitTrack(false);
        mSpeedView.setNeedDrawBG(true);
        mSpeedView.setNeedShowThumbNum(true);
        mSpeedView.needPosition(true);
        mSpeedView.setPositionCertain(positionOfStd);
        // The progress and the thumb text set at the listener step below both come from the saved
        // mTTSSpeed; the thumb text passes through toRealSpeed first.
        mSpeedView.setProgress(ConfigMgr.getInstance().getReadConfig().mTTSSpeed);
        // The 32dp thumb size also sets the bar's maximum height and the size of the thumb
        // background.
        mSpeedView.setMaxHeight(thumbRadius);
        mSpeedView.setThumbBgSize(thumbRadius);
        mSpeedView.setLeftText("慢");
        mSpeedView.setRightText("快");
        mSpeedView.setDrawLeftRightPadding(Util.dipToPixel2(12));
        addView(mSpeedView);

        // The relay is attached after the initial setProgress, so it is not yet in place when the
        // saved value is applied.
        mSpeedView.setListenerSeek(mListenerSeek);
        mSpeedView.setThumbShow(UtilTools.toRealSpeed(ConfigMgr.getInstance().getReadConfig().mTTSSpeed));

        // 初始状态：【标准】
        TextView normalSpeed = new TextView(context);
        normalSpeed.setTextSize(10);
        normalSpeed.setTextColor(getResources().getColor(R.color.color_59222222));
        normalSpeed.setText("标准");
        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 顶部间距
        int padding = Util.dipToPixel2(6);
        params2.topMargin = padding;
        // 设备屏幕宽度
        int app_width = getContext().getResources().getDisplayMetrics().widthPixels;
        // The left margin is half the screen width minus half the label's width, which centres 标准
        // ("standard") across the screen; with a 1080 px screen and a 30 px label it is 540 - 15 =
        // 525.
        params2.leftMargin = (int) (app_width / 2 - normalSpeed.getPaint().measureText("标准")/2);
        addView(normalSpeed, params2);
    }

    /**
     * Both callbacks pass the progress value on unchanged and drop the view and the max.
     */
    private final ListenerSeek mListenerSeek = new ListenerSeek() {
        @Override
        public void onSeek(View v, int progress, int max) {
            if (null != mOnSpeedProgressChangedListener) {
                mOnSpeedProgressChangedListener.onSpeedProgressChangedWhenTouchUp(progress);
            }
        }

        @Override
        public void adjust(View v, int progress, int max) {
            if (null != mOnSpeedProgressChangedListener) {
                mOnSpeedProgressChangedListener.onSpeedProgressChanged(progress);
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures are disabled while a finger is down and enabled again when it lifts. Returning true
        // takes every touch, so touches never pass through the panel to the page behind it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 屏蔽双击、全局滑动事件
            PluginRely.enableGesture(false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // CANCEL also turns gestures back on, so they are not left off when the system takes
            // the touch away from the panel.
            PluginRely.enableGesture(true);
        }
        return true;
    }

    public void setOnSpeedProgressChangedListener(OnSpeedProgressChangedListener listener) {
        mOnSpeedProgressChangedListener = listener;
    }

    /**
     * 设置当前语速的展示
     *
     * @param progress 语速进度值
     */
    public void setShowSpeed(int progress) {
        // This updates only the thumb's text; the seek bar's progress does not move.
        if (null != mSpeedView) {
            mSpeedView.setThumbShow(UtilTools.toRealSpeed(progress));
        }
    }
}
