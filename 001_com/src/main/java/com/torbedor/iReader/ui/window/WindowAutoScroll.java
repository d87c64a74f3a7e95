package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The auto scroll bar: a speed slider between slower and faster buttons, the scroll mode switch
 * and the stop button, at the bottom.
 */
public class WindowAutoScroll extends WindowBase {

    private int mMax;
    private int mMin;
    private int mCur;

    private ListenerAutoScroll mListenerAutoScroll;
    private View.OnClickListener mAutoScrollListener;

    private SeekBar mSeekBar;
    private TextView mModeText;

    public WindowAutoScroll(Context context) {
        super(context);
    }

    /** Slider range and value: min to max, at cur. */
    public void init(int max, int min, int cur) {
        mMax = max;
        mMin = min;
        mCur = Math.max(min, Math.min(max, cur));
    }

    public void setListenerAutoScroll(ListenerAutoScroll listener) {
        mListenerAutoScroll = listener;
    }

    /** Told when the scroll mode switch is pressed. */
    public void setAutoScrollListener(View.OnClickListener listener) {
        mAutoScrollListener = listener;
        if (mModeText != null) {
            mModeText.setOnClickListener(listener);
        }
    }

    /** Shows the scroll mode: 0 page by page, 1 smooth. */
    public void setAutoScrollText(int mode) {
        if (mModeText != null) {
            mModeText.setText(mode == 0 ? R.string.window_auto_scroll_mode_page : R.string.window_auto_scroll_mode_smooth);
        }
    }

    @Override
    public void build(int id) {
        super.build(id);
        if (mSeekBar != null) {
            return;
        }
        LinearLayout bar = newMenuPanel();
        int padding = Util.dipToPixel2(12);

        LinearLayout speedRow = new LinearLayout(getContext());
        speedRow.setGravity(Gravity.CENTER_VERTICAL);
        mSeekBar = new SeekBar(getContext());
        mSeekBar.setMax(mMax - mMin);
        mSeekBar.setProgress(mCur - mMin);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                changeSpeed(seekBar.getProgress() + mMin, 0);
            }
        });
        speedRow.addView(button(R.string.window_auto_scroll_slower, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSpeed(mCur - 1, -1);
            }
        }));
        speedRow.addView(mSeekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        speedRow.addView(button(R.string.window_auto_scroll_faster, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSpeed(mCur + 1, 1);
            }
        }));
        bar.addView(speedRow);

        LinearLayout actionRow = new LinearLayout(getContext());
        mModeText = button(0, mAutoScrollListener);
        actionRow.addView(mModeText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        actionRow.addView(button(R.string.window_auto_scroll_stop, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListenerAutoScroll != null) {
                    mListenerAutoScroll.changeScrollStatus(true);
                }
            }
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(actionRow);
        addButtom(bar);
    }

    /** Moves the speed to value, kept within the range, and reports it unless it did not change. */
    private void changeSpeed(int value, int action) {
        int speed = Math.max(mMin, Math.min(mMax, value));
        if (speed == mCur && action != 0) {
            return;
        }
        mCur = speed;
        mSeekBar.setProgress(speed - mMin);
        if (mListenerAutoScroll != null) {
            mListenerAutoScroll.changeSpeed(speed, action);
        }
    }

    private TextView button(int textId, View.OnClickListener listener) {
        TextView button = new TextView(getContext());
        if (textId != 0) {
            button.setText(textId);
        }
        button.setGravity(Gravity.CENTER);
        button.setTextColor(ReadMenuAdapter.getMenuTextColor());
        int padding = Util.dipToPixel2(10);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(listener);
        return button;
    }
}
