/*
 * Provides the reader menu's brightness row: a SeekBar with reduce and add buttons on either side,
 * plus an icon and a label that trigger eye-protection mode. Call setup first. It stores the range
 * and maps each brightness to SeekBar progress as brightness minus minValue. It then attaches the
 * listeners and the Aliquot tags that the buttons read. A progress change reports the brightness
 * at once through ListenerSeek.adjust, except while drawables are being refreshed. Button taps,
 * long-press repeats and the end of a drag also post a 100 ms debounced message that calls onSeek.
 * The night-mode flag and the eye-protection flag in ConfigMgr decide which icon the row shows.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.ListenerBright;
import com.torbedor.iReader.ui.window.ListenerEye;
import com.torbedor.iReader.ui.window.ReadMenuAdapter;

/**
 * 屏幕亮度调节
 * 布局：引用了read_menu_bright_merge.xml文件
 * 功能：亮度调节，包括跟随系统和护眼模式
 */
public class Line_BrightSetting extends LinearLayout {
    //SeekBar当前progress
    public int currentValue;
    //SeekBar最小progress
    public int minValue;
    //SeekBar最大progress
    public int maxValue;
    //夜间模式则nightMode=true
    private boolean nightMode = true;
    //是否跟随系统亮度
    protected boolean systemBright;

    //减少亮度
    private ImageView reduceView;
    //增加亮度
    private ImageView addView;
    //调整亮度
    private IreaderSeekBar seekBar;
    //“跟随系统”的icon
    private ImageView sysIconView;
    //“跟随系统”
    private TextView sysTextView;
    //长按时是否重复调整亮度
    private boolean pressRepeatEnabled;
    //刷新drawable时忽略进度变化回调
    private boolean ignoreProgress;
    //“护眼模式”的监听
    private ListenerEye eyeListener;
    //SeekBar调整的监听
    private ListenerSeek seekListener;
    //切换“跟随系统”的监听
    private ListenerBright brightListener;

    //用于msg
    private static final int MSG_SEEK_NOTIFY = 4;

    public Line_BrightSetting(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public Line_BrightSetting(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public Line_BrightSetting(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Runs on the looper of the thread that creates the view, and also carries the delayed
     * long-press repeat runnables. Only MSG_SEEK_NOTIFY is handled: it first reports the
     * brightness through adjust, then the final value through onSeek.
     */
    private Handler seekHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The value passed to onSeek is worked out the same way as getBrightness, so with
            // minValue 20 and progress 80 it receives 100.
            if (msg.what == MSG_SEEK_NOTIFY) {
                //调整亮度
                notifySeek();
                if (seekListener != null) {
                    //回调ListenerSeek的调整
                    seekListener.onSeek(Line_BrightSetting.this, seekBar.getProgress() + minValue, maxValue);
                }
            }
        }
    };

    /**
     * 一段时间后通知SeekBar调整亮度，刷新SeekBar等
     */
    private void scheduleSeekCallback() {
        // Dropping any pending message before posting a new one debounces the final callback.
        // Several taps within 100 ms produce a single onSeek, fired 100 ms after the last tap.
        seekHandler.removeMessages(MSG_SEEK_NOTIFY);
        seekHandler.sendEmptyMessageDelayed(MSG_SEEK_NOTIFY, 100);
    }

    //SeekBar滑动进度的监听
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        //进度变化
        @Override
        public void onProgressChanged(SeekBar seekBar, int progressValue, boolean isFromUser) {
            // Set by refreshSeekBarDrawables, so its temporary one-step nudges do not report false
            // brightness values.
            if (ignoreProgress) {
                return;
            }
            // Fires for drags and for programmatic setProgress calls, so the listener follows the
            // thumb live. The single onSeek call comes later, from scheduleSeekCallback.
            notifySeek();
        }

        //开始拖动
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            //标签
            setTag(R.id.id_read_menu_seekbar_tracking, true);
            // While the thumb is dragged, pager and app-level horizontal scrolling are disabled so
            // the drag is not taken as a page swipe. onStopTrackingTouch re-enables them.
            IreaderViewPager.setIsEnable(false);
            APP.setEnableScrollToLeft(false);
            APP.setEnableScrollToRight(false);
        }

        //停止拖动
        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            //标签
            setTag(R.id.id_read_menu_seekbar_tracking, false);
            // Re-enables the scrolling that onStartTrackingTouch turned off. Without this, the
            // pager would stay locked after a drag.
            IreaderViewPager.setIsEnable(true);
            APP.setEnableScrollToLeft(true);
            APP.setEnableScrollToRight(true);
            //通知SeekBar调整亮度
            scheduleSeekCallback();
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };

    //减少/增加亮度的监听
    private View.OnClickListener aliquotClickListener = new View.OnClickListener() {
        // Each button carries the Aliquot set as its tag in setup, so the same listener serves
        // both reduce and add. Tapping a button before setup has attached it has no effect.
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            //获取点击view的标签
            Aliquot aliquot = (Aliquot) view.getTag();
            //调整亮度
            adjustByAliquot(aliquot);
            //通知SeekBar调整亮度
            scheduleSeekCallback();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    //“跟随系统”点击的监听
    private View.OnClickListener sysSwitchClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // 快速点击屏蔽
            if (Util.inQuickClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            // 切换
            systemBright = !systemBright;
            //--------------------------------打点---------------------------------------
            ArrayMap<String, String> map = new ArrayMap<>();
            map.put("tg", systemBright ? "1" : "0");
            BEvent.event("bkmu0703", map);
            //---------------------------------------------------------------------------
            if (brightListener != null) {
                brightListener.onSwitchSys(systemBright);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    //长按减少/增加亮度的监听
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        // Returning true consumes the long press, so no ordinary click (and no extra step) fires
        // when the finger lifts.
        @Override
        public boolean onLongClick(View view) {
            Aliquot aliquot = (Aliquot) view.getTag();
            repeatAdjust(view, aliquot);
            return true;
        }
    };

    //“跟随系统”图标和文字的点击监听，触发护眼模式
    private View.OnClickListener protectEyesClickListener = new View.OnClickListener() {
        // Attached to both the system icon and the system label, so a tap on either only asks
        // eyeListener to handle eye-protection mode.
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if (eyeListener != null) {
                //点击“护眼模式”时
                eyeListener.onProtectEyes();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // The merge layout is inflated into this view, so the findViewById lookups below only work
        // after this call.
        APP.getLayoutInflater(context).inflate(R.layout.read_menu_bright_merge, this, true);
        // Fixes the row at 60 dip high across the full parent width, replacing any layout params
        // from XML.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dipToPixel2(60));
        setLayoutParams(params);
        setOrientation(HORIZONTAL);
        // Enables the repeat loop in repeatAdjust. While it stays true, a long press keeps
        // stepping until the button is released.
        pressRepeatEnabled = true;
        reduceView = (ImageView) findViewById(R.id.Id_read_menu_reduce_bright);
        addView = (ImageView) findViewById(R.id.Id_read_menu_add_bright);
        seekBar = (IreaderSeekBar) findViewById(R.id.Id_read_menu_bright_seekbar);
        sysIconView = (ImageView) findViewById(R.id.Id_read_menu_bright_sys_iv);
        sysTextView = (TextView) findViewById(R.id.Id_read_menu_bright_sys_tv);
    }

    /**
     * 减少/增加亮度
     *
     * @param aliquot
     */
    private void adjustByAliquot(Aliquot aliquot) {
        //设置SeekBar当前进度
        int progress = aliquot.mAliquotValue + seekBar.getProgress();
        //调整亮度后SeekBar当前进度不大于max且不小于0
        progress = progress >= seekBar.getMax() ? maxValue : (progress <= 0 ? 0 : progress);
        // The stepped progress is applied at once, and notifySeek reports it without waiting for
        // the debounce.
        seekBar.setProgress(progress);
        //通知调整亮度
        notifySeek();
        seekBar.postInvalidate();
    }

    /**
     * 重复调整：减少/增加亮度
     *
     * @param view
     * @param aliquot
     */
    private void repeatAdjust(final View view, final Aliquot aliquot) {
        // Each pass applies one step, then re-posts itself after 100 ms while the view is still
        // pressed. With a step of 10 held for half a second, the progress moves by about 50. After
        // release, one debounced onSeek follows.
        adjustByAliquot(aliquot);
        if (pressRepeatEnabled) {
            if (view.isPressed()) {
                seekHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        repeatAdjust(view, aliquot);
                    }
                }, 100);
            } else {
                scheduleSeekCallback();
            }
        } else {
            scheduleSeekCallback();
        }
    }

    /**
     * 刷新滑动条背景的drawable和滑动条进度的drawable
     *
     * @param progressBg
     * @param innerBg
     */
    private void refreshSeekBarDrawables(Drawable progressBg, Drawable innerBg) {
        // A drawable swap alone does not redraw the progress fill, so the progress is moved one
        // step and back to force a refresh.
        if (seekBar != null) {
            //进度条的背景的drawable
            seekBar.setmBackgroundDrawable(progressBg);
            //更换SeekBar进度的drawable
            seekBar.setProgressDrawable(innerBg);
            ignoreProgress = true;
            // At max, the nudge goes down first so it never leaves the range. Otherwise it goes up
            // first. Either way the final progress equals the starting one.
            if (seekBar.getProgress() == seekBar.getMax()) {
                //当前进度
                seekBar.setProgress(seekBar.getProgress() - 1);
                //SeekBar需要刷新显示才能改变drawable
                seekBar.setProgress(seekBar.getProgress() + 1);
            } else {
                //当前进度
                seekBar.setProgress(seekBar.getProgress() + 1);
                //SeekBar需要刷新显示才能改变drawable
                seekBar.setProgress(seekBar.getProgress() - 1);
            }
            ignoreProgress = false;
        }
    }

    /**
     * 设置SeekBar的亮度范围
     */
    private void updateMax() {
        // The SeekBar runs from 0 to maxValue minus minValue. With 20..255 its max is 235. setup
        // calls this before updateProgress so the progress is placed in the new range.
        if (seekBar != null) {
            //SeekBar最大进度
            seekBar.setMax(maxValue - minValue);
        }
    }

    /**
     * 更换SeekBar滑块的drawable
     *
     * @param thumb
     */
    private void applyThumb(Drawable thumb) {
        if (seekBar != null) {
            seekBar.setThumb(thumb);
        }
    }

    /**
     * 通知SeekBar调整亮度
     */
    private void notifySeek() {
        //获取SeekBar当前值+SeekBar最小progress值 == 当前亮度
        int focusValue = getBrightness();
        // With no listener set, the brightness is only held in the SeekBar and nothing is applied.
        if (seekListener != null) {
            //调整亮度
            seekListener.adjust(this, focusValue, maxValue);
        }
    }

    /**
     * 设置当前亮度
     * @param brightness
     */
    public void setCurrentBrightness(int brightness) {
        // Stores the value without clamping and pushes it to the SeekBar. It then reports it
        // through adjust only, without the debounced onSeek.
        currentValue = brightness;
        updateProgress(brightness);
        //回调调整亮度
        notifySeek();
    }

    /**
     * 初始化SeekBar的范围与进度，并设置各监听
     * @param maxValue
     * @param minValue
     * @param currentValue
     * @param reduceAliquot
     * @param addAliquot
     * @param followSystemBright
     */
    public void setup(int maxValue,
                      int minValue,
                      int currentValue,
                      Aliquot reduceAliquot,
                      Aliquot addAliquot,
                      boolean followSystemBright) {
        // Without both step definitions the buttons would have no tags, so the whole setup is
        // skipped. Range, progress and listeners are then left unset.
        if (reduceAliquot == null || addAliquot == null)
            return;
        this.minValue = minValue;
        this.maxValue = maxValue;
        // A value of -1 means no saved brightness, so the system brightness is read instead.
        if (currentValue == -1) {
            //从系统中获取亮度
            this.currentValue = Util.getSystemBrightness();
        } else {
            this.currentValue = currentValue;
        }
        // Values below the minimum are raised to it. With minValue 20, an input of 5 becomes 20
        // and progress 0.
        if (this.currentValue < this.minValue) {//不小于最小亮度
            this.currentValue = this.minValue;
        }
        //是否跟随系统亮度
        systemBright = followSystemBright;
        //更新SeekBar的亮度范围
        updateMax();
        //更新进度条
        updateProgress(this.currentValue);
        //SeekBar亮度调整
        notifySeek();
        //对seekbar的值改变进行监听
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        //对减少/增加亮度图标的点击进行监听
        reduceView.setOnClickListener(aliquotClickListener);
        addView.setOnClickListener(aliquotClickListener);
        //设置长按监听
        reduceView.setOnLongClickListener(longClickListener);
        addView.setOnLongClickListener(longClickListener);
        //设置护眼监听
        sysIconView.setOnClickListener(protectEyesClickListener);
        sysTextView.setOnClickListener(protectEyesClickListener);

        //减少亮度的Aliquot
        reduceView.setTag(reduceAliquot);
        //增加亮度的Aliquot
        addView.setTag(addAliquot);
        //若进入过护眼模式，但同时没有悬浮窗权限，则将护眼模式置为关闭
        if (ConfigMgr.getInstance().getReadConfig().mProtectEyes && !Util.hasOverlayPermission()) {
            // Clears the saved eye-protection flag when overlay permission is missing, so the icon
            // updated below shows it as off.
            ConfigMgr.getInstance().getReadConfig().changeProtectEyes(false);
        }
        updateSysIcon(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
    }

    /**
     * 获取SeekBar当前值+SeekBar最小progress值 == 当前亮度
     *
     * @return
     */
    public int getBrightness() {
        // Adds the offset back to the progress. Progress 80 with minValue 20 gives 100. Returns 0
        // before the layout has provided a SeekBar.
        if (seekBar != null)
            return seekBar.getProgress() + minValue;
        else
            return 0;
    }

    /**
     * 根据“护眼模式”选中/未选中更新“护眼模式”的状态
     * @param checked
     */
    public void updateSysIcon(boolean checked) {
        // The icon resource depends on both the checked state and nightMode, so changing either
        // needs a call here to redraw it.
        if (checked) {
            sysIconView.setImageResource(ReadMenuAdapter.getReadMenuSysBrightSelectedRes(nightMode));
        } else {
            sysIconView.setImageResource(ReadMenuAdapter.getReadMenuSysBrightUnSelectedRes(nightMode));
        }
    }

    /**
     * 更新“跟随系统”和“护眼模式”的状态 更新进度条
     * @param system
     * @param progress
     */
    public void restoreState(boolean system, int progress) {
        // Restores the stored state without a direct notifySeek call. Any listener report can come
        // only from the SeekBar's own progress-change callback.
        systemBright = system;
        updateSysIcon(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
        currentValue = progress;
        updateProgress(progress);
    }

    public void setEyeListener(ListenerEye eyeListener) {
        this.eyeListener = eyeListener;
    }

    /**
     * Only stores the flag. The icon changes on the next updateSysIcon or applyTheme call.
     */
    public void setNightMode(boolean night) {
        nightMode = night;
    }

    /**
     * The same listener receives both the immediate adjust calls and the debounced onSeek calls.
     */
    public void setSeekListener(ListenerSeek seekListener) {
        this.seekListener = seekListener;
    }

    public void setBrightListener(ListenerBright listener) {
        brightListener = listener;
    }

    /**
     * 更新当前Brightness的drawable
     */
    public void applyTheme() {
        // Re-reads thumb, background and progress drawables from ReadMenuAdapter, then redraws the
        // eye-protection icon from the current config flag.
        applyThumb(ReadMenuAdapter.getReadMenuSeekBarThumbDrawable());
        //刷新SeekBar背景和进度条
        refreshSeekBarDrawables(ReadMenuAdapter.getReadMenuBgDrawable(), ReadMenuAdapter.getReadMenuSeekBarProgressDrawable());
        //更新Brightness上护眼模式图像
        updateSysIcon(ConfigMgr.getInstance().getReadConfig().mProtectEyes);
    }

    /**
     * 根据亮度值设置进度条的进度
     * @param progress
     */
    public void updateProgress(int progress) {
        if (seekBar == null) {
            return;
        }
        PluginRely.logI("Line_BrightSetting", ": change_night_mode " + " 更新亮度进度条显示-->> " + progress);
        // Converts brightness to progress by subtracting minValue. Brightness 100 with minValue 20
        // sets progress 80.
        seekBar.setProgress(progress - minValue);
    }
}
