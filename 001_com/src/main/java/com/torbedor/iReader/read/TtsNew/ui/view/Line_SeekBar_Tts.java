/*
 * Wraps an IreaderSeekBarTTS with a value label and left and right step buttons, mapping an
 * outside range [mSeekMin, mSeekMax] onto the bar's 0-based progress by subtracting mSeekMin.
 * init() inflates the layout and finds the child views. build() must come after it to set the
 * range, the default value, the step Aliquots and the listeners. Every progress change goes
 * through showText(), which refreshes the label and calls ListenerSeek.adjust. A final
 * ListenerSeek.onSeek is debounced through mHandler, 100 ms after a drag ends, a local button step
 * or a long-press repeat stops.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ResourceIds;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.ABSPluginView;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.IreaderViewPager;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.util.ReadThemeUtils;
import com.torbedor.iReader.tools.LOG;

import java.lang.reflect.Field;
import java.text.NumberFormat;

public class Line_SeekBar_Tts extends ABSPluginView {
    /**
     * The only message mHandler handles. tryCallBack removes any pending copy before posting, so a
     * burst of changes ends in a single onSeek.
     */
    private final static int MSG_SEEK_JUMP = 2;
    /**
     * Starting value in outside units; build passes it to setSeekProgress, which subtracts
     * mSeekMin.
     */
    public int mDefaultValue;
    public int mSeekMin;
    /**
     * The bar itself runs from 0 to mSeekMax - mSeekMin; these two fields keep the outside range.
     */
    public int mSeekMax;
    public String mShowText;
    /**
     * When true, showText shows the bar's fill ratio as a percentage instead of the outside value.
     */
    private boolean isFloat;
    private TextView mValueTextView;
    private IreaderSeekBarTTS mSeekBar;
    private TextView mLeftTextView;
    private TextView mRightTextView;
    private TextView mSubjecTextView;
    private ListenerSeekBtnClick mListenerSeekBtnClick;
    private ListenerSeek mListenerSeek;
    private String mShowSubject;
    /**
     * Set true in init. While true, a long press keeps stepping for as long as the button stays
     * pressed.
     */
    private boolean isRepeat;
    private Drawable mThumbDrawable;
    /**
     * Kept here so setIsJustDownThumb can be called before mSeekBar exists; init passes it to the
     * bar.
     */
    private boolean mIsJustDownThumb = false;

    public Line_SeekBar_Tts(Context context) {
        this(context, null);
    }

    public Line_SeekBar_Tts(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns timeS/timeE as a locale percent string with at least two fraction digits; e.g. 1 and
     * 3 give 0.3333, shown as 33.33%. A zero timeE returns the fixed string, and ratios at or
     * above 0.99999 snap to 1.0 so a nearly full bar reads 100%.
     */
    private static String createProgress(int timeS, int timeE) {
        if (timeE == 0) {
            return "0.00%";
        }
        double value = (double) timeS / (double) timeE;
        if (value >= 0.99999)
            value = 1.0;
        NumberFormat f = NumberFormat.getPercentInstance();
        f.setMinimumFractionDigits(2);
        return f.format(value);
    }

    @Override
    protected void init(Context context, AttributeSet attributeSet, int defStyle) {
        // The layout is inflated first because the findViewById lookups below need these children.
        LayoutInflater.from(getContext()).inflate(R.layout.tts_plugin_view_seekbar, this, true);
        super.init(context, attributeSet, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.plugin_attr);
        if (a.hasValue(R.styleable.plugin_attr_plugin_color_Subject)) {
            mSubjectColor = a.getColor(R.styleable.plugin_attr_plugin_color_Subject, 0);
        }

        if (a.hasValue(R.styleable.plugin_attr_plugin_color_Subject_Value)) {
            mValueColor = a.getColor(R.styleable.plugin_attr_plugin_color_Subject_Value, 0);
        }

        if (a.hasValue(R.styleable.plugin_attr_plugin_Subject)) {
            mShowSubject = a.getString(R.styleable.plugin_attr_plugin_Subject);
        }
        mLeftTextView = (TextView) findViewById(ResourceIds.ID__plugin_left);
        mRightTextView = (TextView) findViewById(ResourceIds.ID__plugin_right);
        mSubjecTextView = (TextView) findViewById(ResourceIds.ID__plugin_subject);
        mValueTextView = (TextView) findViewById(ResourceIds.ID__plugin_subject_value);
        mSeekBar = (IreaderSeekBarTTS) findViewById(ResourceIds.ID__plugin_ctrl_skbProgress);

        mSeekBar.setIsJustDownThumb(mIsJustDownThumb);

        // With no subject text, the subject's whole parent row is hidden, not just the TextView.
        if (TextUtils.isEmpty(mShowSubject)) {
            ((View) (mSubjecTextView.getParent())).setVisibility(View.GONE);
        } else {
            mSubjecTextView.setText(mShowSubject);
        }
        // Colour 0 means not set. The value colour is applied afterwards, so it overrides the
        // subject colour on the value text.
        if (mSubjectColor != 0) {
            mSubjecTextView.setTextColor(mSubjectColor);
            mValueTextView.setTextColor(mSubjectColor);
        }
        if (mValueColor != 0) {
            mValueTextView.setTextColor(mValueColor);
        }
        isRepeat = true;
        a.recycle();
    }

    /**
     * 跳转
     */
    private void onAjust(Aliquot aliquot) {
        // Works in raw bar units: the step is added to the current progress. A result at or above
        // the bar maximum is replaced by mSeekMax, and a result at or below 0 by 0; e.g. progress
        // 8, step 5, max 10 gives 13, then mSeekMax.
        int progress = mSeekBar.getProgress();
        progress = progress + aliquot.mAliquotValue;
        if (progress >= mSeekBar.getMax()) {
            progress = mSeekMax;
        } else if (progress <= 0) {
            progress = 0;
        }
        mSeekBar.setProgress(progress);
        showText();
        mSeekBar.postInvalidate();
    }

    /**
     * Steps once, then reposts itself every 100 ms on mHandler while the view is still pressed. On
     * release, or when repeat is off, it schedules the debounced onSeek instead.
     */
    private void repeatChange(final View v, final Aliquot aliquot) {
        onAjust(aliquot);
        if (isRepeat) {
            if (v.isPressed()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        repeatChange(v, aliquot);
                    }
                }, 100);
            } else {
                tryCallBack();
            }
        } else {
            tryCallBack();
        }
    }

    /**
     * Recurses through ViewGroups but only sets enabled on leaf views; the groups themselves are
     * left to super.setEnabled.
     */
    private void setEnabledChildren(View v, boolean enabled) {
        if (v == null) {
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup v1 = (ViewGroup) v;
            int count = v1.getChildCount();
            for (int i = 0; i < count; i++) {
                setEnabledChildren(v1.getChildAt(i), enabled);
            }
        } else {
            v.setEnabled(enabled);
        }
    }

    private void setSeekBarMax() {
        if (mSeekBar != null) {
            mSeekBar.setMax(mSeekMax - mSeekMin);
        }
    }

    private void setSeekBarMin() {
        if (mSeekBar != null) {
            mSeekBar.setMin(0);
        }
    }

    /**
     * value is the outside value (raw progress + mSeekMin). E.g. min 50, max 200, raw 30 gives
     * label 80, or with isFloat 30/150 shown as 20.00%. adjust always gets the outside value, even
     * when the label shows a percentage.
     */
    private void showText() {
        int value = getSeekCurrProgress();
        if (isFloat) {
            mShowText = createProgress(mSeekBar.getProgress(), mSeekBar.getMax());
        } else {
            mShowText = String.valueOf(value);
        }
        mValueTextView.setText(mShowText);

        if (mListenerSeek != null) {
            mListenerSeek.adjust(this, value, mSeekMax);
        }

    }

    /**
     * With no ListenerSeekBtnClick, the step is applied here and onSeek is debounced. With one,
     * the bar is left untouched: the listener gets the raw progress, the step and flags that are
     * true only for a result strictly above the bar maximum or below 0, so landing exactly on max
     * reports isMax false.
     */
    private void onSeekBtnClick(Aliquot aliquot) {
        if (mListenerSeekBtnClick == null) {
            onAjust(aliquot);
            tryCallBack();
        } else {
            int i = mSeekBar.getProgress();
            i = i + aliquot.mAliquotValue;
            int seekMax = mSeekBar.getMax();
            boolean isMax = false;
            boolean isMin = false;
            if (i > seekMax) {
                isMax = true;
            } else if (i < 0) {
                isMin = true;
            }
            mListenerSeekBtnClick.onClick(mSeekBar.getProgress(), aliquot.mAliquotValue, isMax, isMin);
        }
    }

    private void tryCallBack() {
        mHandler.removeMessages(MSG_SEEK_JUMP);
        mHandler.sendEmptyMessageDelayed(MSG_SEEK_JUMP, 100);
    }

    /**
     * onProgressChanged also fires for programmatic setProgress calls once build has attached this
     * listener, so the label follows every change.
     */
    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            showText();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The tag records that a drag is in progress, for readers of
            // id_read_menu_seekbar_tracking.
            setTag(ResourceIds.id_read_menu_seekbar_tracking, true);
            // Page swiping is turned off while dragging so the drag is not taken as a page turn.
            // onStopTrackingTouch turns it back on.
            IreaderViewPager.setIsEnable(false);
            APP.setEnableScrollToLeft(false);
            APP.setEnableScrollToRight(false);
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The drag flag and swiping are restored first. onSeek is only scheduled once the drag
            // ends, so intermediate drag values reach adjust but not onSeek.
            setTag(ResourceIds.id_read_menu_seekbar_tracking, false);
            IreaderViewPager.setIsEnable(true);
            APP.setEnableScrollToLeft(true);
            APP.setEnableScrollToRight(true);
            tryCallBack();
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };

    /**
     * 调整
     */
    private OnLongClickListener mLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // The Aliquot comes from the tag set in build. Returning true consumes the long press
            // so a click is not also delivered.
            final Aliquot aliquot = (Aliquot) v.getTag();
            Line_SeekBar_Tts.this.repeatChange(v, aliquot);
            return true;
        }
    };

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            final Aliquot aliquot = (Aliquot) v.getTag();
            Line_SeekBar_Tts.this.onSeekBtnClick(aliquot);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Takes outside units. It does not call showText itself; the label only updates through
     * onProgressChanged, and only after build has attached that listener.
     */
    public void setSeekParam(int max, int min, int current) {
        this.mSeekMax = max;
        this.mSeekMin = min;
        setSeekBarMax();
        setSeekProgress(current);
    }

    public int getSeekCurrProgress() {
        // Converts raw progress back to outside units; returns 0 before the bar is found.
        return mSeekBar != null ? (mSeekBar.getProgress() + mSeekMin) : 0;
    }

    /**
     * Does nothing unless both Aliquots are given. The range must be stored before
     * setSeekProgress, because that method subtracts mSeekMin.
     */
    public void build(int max, int min, int defaultValue, Aliquot leftAliquot, Aliquot rightAliquot, boolean isFloat) {
        if (leftAliquot == null || rightAliquot == null) {
            return;
        }
        this.isFloat = isFloat;
        this.mSeekMin = min;
        this.mSeekMax = max;
        this.mDefaultValue = defaultValue;
        setSeekBarMin();
        setSeekBarMax();
        setSeekProgress(mDefaultValue);
        // The change listener is attached only further down, so this call is what sets the first
        // label.
        showText();

        // A background id of 0 means none. Any failure to load the resource is logged and skipped.
        if (leftAliquot.mBackgroundId != 0) {
            try {
                mLeftTextView.setBackgroundResource(leftAliquot.mBackgroundId);
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
        if (rightAliquot.mBackgroundId != 0) {
            try {
                mRightTextView.setBackgroundResource(rightAliquot.mBackgroundId);
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
        if (!TextUtils.isEmpty(leftAliquot.mContent)) {
            mLeftTextView.setText(leftAliquot.mContent);
        }
        if (!TextUtils.isEmpty(rightAliquot.mContent)) {
            mRightTextView.setText(rightAliquot.mContent);
        }
        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mLeftTextView.setOnClickListener(mClickListener);
        mRightTextView.setOnClickListener(mClickListener);
        mLeftTextView.setOnLongClickListener(mLongClickListener);
        mRightTextView.setOnLongClickListener(mLongClickListener);

        // The click and long-click listeners read these tags to learn each button's step.
        mLeftTextView.setTag(leftAliquot);
        mRightTextView.setTag(rightAliquot);
    }

    public View getLeftView() {
        return mLeftTextView;
    }

    public View getRightView() {
        return mRightTextView;
    }

    public void setProgress(int progress) {
        setSeekProgress(progress);
        showText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when the state is unchanged. A disabled view drops the thumb; the tinted
        // thumb is built once, cached and shared with setSeekBarTheme.
        if (enabled == isEnabled()) {
            return;
        }
        super.setEnabled(enabled);

        if (mThumbDrawable == null) {
            mThumbDrawable = ReadThemeUtils.applyTintFilter(getResources().getDrawable(R.drawable.seek_bar_thumb));
        }
        if (!enabled || mThumbDrawable == null) {
            mSeekBar.setThumb(null);
        }else {
            mSeekBar.setThumb(mThumbDrawable);
        }
        setEnabledChildren(this, enabled);
        // The layout is requested because adding or removing the thumb can change the bar's
        // measured size.
        mSeekBar.requestLayout();
    }

    /**
     * Created with the no-arg Handler constructor, so it runs on the looper of the thread that
     * builds the view. The step Runnables posted by repeatChange also run here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEEK_JUMP: {
                    showText();
                    if (mListenerSeek != null) {
                        // Reports the outside value, raw progress + mSeekMin, together with
                        // mSeekMax.
                        mListenerSeek.onSeek(Line_SeekBar_Tts.this, mSeekBar.getProgress() + mSeekMin, mSeekMax);
                    }
                }
                break;
            }

        }
    };

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public void setListenerBtnSeek(ListenerSeekBtnClick listenerSeekBtnClick) {
        mListenerSeekBtnClick = listenerSeekBtnClick;
    }

    @Override
    public void setSubjectColor(int subjectColor) {
        super.setSubjectColor(subjectColor);
    }

    public void setListenerSeek(ListenerSeek listenerSeek) {
        mListenerSeek = listenerSeek;
    }

    public void setLeftText(String text) {
        mSeekBar.setLeftText(text);
    }

    public void setRightText(String text) {
        mSeekBar.setRightText(text);
    }

    public void setLeftDrawable(Drawable left) {
        mSeekBar.setLeftDrawable(left);
    }

    public void setRightDrawable(Drawable left) {
        mSeekBar.setRightDrawable(left);
    }

    public void setPositionCertain(int value) {
        mSeekBar.setPositionCertain(value);
    }

    public void needPosition(boolean b) {
        mSeekBar.needPosition(b);
    }

    public void setNeedShowThumbNum(boolean b) {
        mSeekBar.setNeedShowThumbNum(b);
    }

    public void setNeedDrawBG(boolean b) {
        mSeekBar.setNeedDrawBG(b);
    }

    public void setDrawLeftRightPadding(int padding) {
        mSeekBar.setDrawLeftRightPadding(padding);
    }

    /**
     * A null drawable is ignored, so the current one stays.
     */
    public void setmBackgroundDrawable(Drawable drawable) {
        if (drawable != null)
            mSeekBar.setmBackgroundDrawable(drawable);
    }

    public void setProgressDrawable(Drawable drawable) {
        if (drawable != null)
            mSeekBar.setProgressDrawable(drawable);
    }

    public void setThumb(Drawable drawable) {
        mSeekBar.setThumb(drawable);
    }

    public void setSplitTrack(boolean b) {
        // The split-track setter only exists from API 21, so on older versions the call is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSeekBar.setSplitTrack(b);
        }
    }

    public void setThumbShow(String thumbShow) {
        mSeekBar.setThumbShow(thumbShow);
    }

    public void setBGColor(int color) {
        mSeekBar.setBGColor(color);
    }

    public IreaderSeekBarTTS getSeekBar() {
        return mSeekBar;
    }

    public void setMaxHeight(int height) {
        try {
            // Reaches the fields declared three superclass levels above the bar's class and sets
            // both max and min height to the same value. Any reflection failure is printed and
            // leaves the bar unchanged.
            Field mMaxHeight = mSeekBar.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mMaxHeight");
            mMaxHeight.setAccessible(true);
            mMaxHeight.set(mSeekBar, height);

            Field mMinHeight = mSeekBar.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mMinHeight");
            mMinHeight.setAccessible(true);
            mMinHeight.set(mSeekBar, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getThumbOffset() {
        return mSeekBar.getThumbOffset();
    }

    public void setThumbOffset(int thumbOffset) {
        mSeekBar.setThumbOffset(thumbOffset);
    }

    public void setThumbBgSize(int size) {
        mSeekBar.setThumbBgSize(size);
    }

    /**
     * Works both before and after init, because the flag is stored and only forwarded once
     * mSeekBar exists.
     */
    public void setIsJustDownThumb(boolean isJustDownThumb) {
        mIsJustDownThumb = isJustDownThumb;
        if (mSeekBar != null) {
            mSeekBar.setIsJustDownThumb(mIsJustDownThumb);
        }
    }

    public void setSeekBarPadding(int left, int top, int right, int bottom) {
        if (mSeekBar != null) {
            mSeekBar.setPadding(left, top, right, bottom);
        }
    }

    public void setSeekProgress(int progress) {
        if (mSeekBar == null) {
            return;
        }
        // Outside value to raw bar progress; e.g. min 50 and progress 80 give 30.
        mSeekBar.setProgress(progress - mSeekMin);
    }

    /**
     * Applies tinted background and progress drawables; the progress drawable is clipped from the
     * left so it fills in proportion to progress.
     */
    public void setSeekBarTheme() {
        Drawable drawable = getResources().getDrawable(R.drawable.seek_bar_second_loading);
        mSeekBar.setmBackgroundDrawable(ReadThemeUtils.applyTintFilter(drawable));
        drawable = getResources().getDrawable(R.drawable.seek_bar_progress_src);
        Drawable mDrawableProgress = new ClipDrawable(ReadThemeUtils.applyTintFilter(drawable), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        mSeekBar.setProgressDrawable(mDrawableProgress);
        //来回改动一次progress，让新的进度图重新绘制
        if (mSeekBar.getProgress() == mSeekBar.getMax()) {
            mSeekBar.setProgress(mSeekBar.getProgress() - 1);
            mSeekBar.setProgress(mSeekBar.getProgress() + 1);
        } else {
            mSeekBar.setProgress(mSeekBar.getProgress() + 1);
            mSeekBar.setProgress(mSeekBar.getProgress() - 1);
        }

        // Reuses the thumb cached by setEnabled and sets it even if the view is disabled.
        if (mThumbDrawable == null) {
            mThumbDrawable = ReadThemeUtils.applyTintFilter(getResources().getDrawable(R.drawable.seek_bar_thumb));
        }
        mSeekBar.setThumb(mThumbDrawable);

    }

}
