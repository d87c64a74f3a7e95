package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.SeekChangeListener;
import com.vellelor.iReaderFree.R;

/**
 * The reader's progress window: a slider over the current chapter's pages (by page) or the whole
 * book in ten thousandths, step buttons beside it, and the previous chapter, next chapter and
 * back-to-where-I-was buttons (tags "Pre", "Next", "Reset").
 */
public class WindowReadProgress extends WindowBase {
    private LayoutCore mCore;
    private boolean mShowByPage;
    private int mMin;
    private int mMax;
    private int mCur;
    private int mUnit = 1;

    private SeekChangeListener mSeekChangeListener;
    private ListenerSeekBtnClick mSeekBtnClick;
    private OnClickListener mButtonListener;
    private SeekBar mSeekBar;
    private TextView mDivideText;

    public WindowReadProgress(Context context) {
        super(context);
    }

    /** totalUnit: pages a screen shows (2 in the two-page layout), the step of the page slider. */
    public void init(LayoutCore core, boolean showByPage, int min, int totalUnit) {
        mCore = core;
        mShowByPage = showByPage;
        mMin = min;
        int unit = Math.max(1, totalUnit);
        mUnit = unit;
        if (showByPage) {
            mMax = Math.max(min, (core.pageCount() + unit - 1) / unit - 1);
            mCur = core.getPageIndexCur() / unit;
        } else {
            mMax = 10000;
            mCur = (int) (core.getPositionPercent() * 10000);
        }
    }

    public void setListenerChangeSeek(SeekChangeListener listener) {
        mSeekChangeListener = listener;
    }

    public void setListenerSeekBtnClick(ListenerSeekBtnClick listener) {
        mSeekBtnClick = listener;
    }

    /** The previous chapter, next chapter and reset buttons; the view's tag tells which. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mButtonListener = listener;
    }

    /** The pages of the book are being counted (percent); the page slider waits until 99 (done). */
    public void onChangeDivideStatus(int percent) {
        if (mSeekBar == null || !mShowByPage) {
            return;
        }
        boolean done = percent >= 99;
        mSeekBar.setEnabled(done);
        mDivideText.setVisibility(done ? GONE : VISIBLE);
        mDivideText.setText(getContext().getString(R.string.read_progress_dividing, percent));
        if (done && mCore != null) {
            init(mCore, true, mMin, mUnit);
            mSeekBar.setMax(mMax - mMin);
            mSeekBar.setProgress(mCur - mMin);
        }
    }

    @Override
    public void build(int id) {
        super.build(id);
        LinearLayout content = newMenuPanel();
        int padding = Util.dipToPixel2(12);

        mDivideText = new TextView(getContext());
        mDivideText.setTextColor(ReadMenuAdapter.getMenuTextColor());
        mDivideText.setVisibility(GONE);
        content.addView(mDivideText);

        LinearLayout seekRow = new LinearLayout(getContext());
        seekRow.setGravity(Gravity.CENTER_VERTICAL);
        seekRow.addView(button(R.string.read_progress_back, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(-1);
            }
        }));
        mSeekBar = new SeekBar(getContext());
        mSeekBar.setMax(mMax - mMin);
        mSeekBar.setProgress(mCur - mMin);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser) {
                    mCur = mMin + value;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mSeekChangeListener != null) {
                    mSeekChangeListener.onSeekChange(seekBar, mCur);
                }
            }
        });
        seekRow.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        seekRow.addView(button(R.string.read_progress_forward, null, new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(1);
            }
        }));
        content.addView(seekRow);

        LinearLayout chapRow = new LinearLayout(getContext());
        OnClickListener forward = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonListener != null) {
                    mButtonListener.onClick(v);
                }
            }
        };
        chapRow.addView(button(R.string.read_menu_pre_chap, "Pre", forward), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        chapRow.addView(button(R.string.read_menu_reset, "Reset", forward), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        chapRow.addView(button(R.string.read_menu_next_chap, "Next", forward), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(chapRow);
        addButtom(content);
    }

    /** Moves the slider a step; past either end the holder is told (isNext / isPrev) to leave the chapter. */
    private void step(int delta) {
        int previous = mCur;
        boolean isNext = delta > 0 && mCur >= mMax;
        boolean isPrev = delta < 0 && mCur <= mMin;
        mCur = Math.max(mMin, Math.min(mMax, mCur + delta));
        mSeekBar.setProgress(mCur - mMin);
        if (mSeekBtnClick != null) {
            mSeekBtnClick.onClick(previous, delta, isNext, isPrev);
        }
    }

    private TextView button(int textId, String tag, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(textId);
        button.setTag(tag);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ReadMenuAdapter.getMenuTextColor());
        int padding = Util.dipToPixel2(10);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }
}
