package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.read.Config.OrderedItem;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The custom spacing window of the reader's own style: left-right and top-bottom margins, line and
 * paragraph spacing, each a slider the holder tells apart by the view (mLRLine_SeekBar, ...), and
 * a reset button. The sliders report only after setInited(true), so setting them up reports nothing.
 */
public class WindowReadCustomDistance extends WindowBase {
    public SeekBar mLRLine_SeekBar;
    public SeekBar mUDLine_SeekBar;
    public SeekBar mLineLine_SeekBar;
    public SeekBar mDuanLine_SeekBar;

    private OrderedItem mCustomSummary;
    private ListenerSeek mListenerSeek;
    private Runnable mOnResetListener;
    private boolean mInited;

    public WindowReadCustomDistance(Context context) {
        super(context);
    }

    public void setCustomSummary(OrderedItem custom) {
        mCustomSummary = custom;
    }

    public OrderedItem getCustomSummary() {
        return mCustomSummary;
    }

    public void setListenerSeek(ListenerSeek listener) {
        mListenerSeek = listener;
    }

    public void setOnResetListener(Runnable listener) {
        mOnResetListener = listener;
    }

    public void setInited(boolean inited) {
        mInited = inited;
    }

    @Override
    public void build(int id) {
        super.build(id);
        LinearLayout content = newMenuPanel();
        int padding = Util.dipToPixel2(12);
        mLRLine_SeekBar = row(content, R.string.read_distance_lr);
        mUDLine_SeekBar = row(content, R.string.read_distance_ud);
        mLineLine_SeekBar = row(content, R.string.read_distance_line);
        mDuanLine_SeekBar = row(content, R.string.read_distance_sect);
        TextView reset = new TextView(getContext());
        reset.setText(R.string.read_menu_reset);
        reset.setGravity(Gravity.CENTER);
        reset.setTextColor(ReadMenuAdapter.getMenuTextColor());
        reset.setPadding(padding, padding, padding, padding);
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnResetListener != null) {
                    mOnResetListener.run();
                }
            }
        });
        content.addView(reset);
        addButtom(content);
    }

    public void setLRDistance(int max, int min, int step, int cur) {
        setRange(mLRLine_SeekBar, max, min, cur);
    }

    public void setUDDistance(int max, int min, int step, int cur) {
        setRange(mUDLine_SeekBar, max, min, cur);
    }

    public void setLineDistance(int max, int min, int step, int cur) {
        setRange(mLineLine_SeekBar, max, min, cur);
    }

    public void setDuanDistance(int max, int min, int step, int cur) {
        setRange(mDuanLine_SeekBar, max, min, cur);
    }

    /** The slider's range min to max (it is built before this is called), at cur. */
    private void setRange(SeekBar bar, int max, int min, int cur) {
        if (bar == null) {
            return;
        }
        bar.setTag(min);
        bar.setMax(max - min);
        bar.setProgress(Math.max(0, Math.min(max, cur) - min));
    }

    private SeekBar row(LinearLayout content, int textId) {
        LinearLayout row = new LinearLayout(getContext());
        row.setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(getContext());
        label.setText(textId);
        label.setTextColor(ReadMenuAdapter.getMenuTextColor());
        row.addView(label, new LinearLayout.LayoutParams(Util.dipToPixel2(90), LinearLayout.LayoutParams.WRAP_CONTENT));
        final SeekBar bar = new SeekBar(getContext());
        bar.setTag(0);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mInited && fromUser && mListenerSeek != null) {
                    mListenerSeek.adjust(seekBar, progress + (Integer) seekBar.getTag(), seekBar.getMax() + (Integer) seekBar.getTag());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mInited && mListenerSeek != null) {
                    mListenerSeek.onSeek(seekBar, seekBar.getProgress() + (Integer) seekBar.getTag(), seekBar.getMax() + (Integer) seekBar.getTag());
                }
            }
        });
        row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(row);
        return bar;
    }
}
