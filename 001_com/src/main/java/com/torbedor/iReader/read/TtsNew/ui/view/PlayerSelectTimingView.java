/*
 * Builds a fixed set of six timing options laid out as two centered rows of three, and keeps one
 * of them highlighted. init creates a TimingItem for each option, pairing its label, a duration
 * value and the TextView that shows it. The first five views are tagged with their index and
 * routed through onClick to selectItem; the sixth is a blank spacer with no background and no
 * click handling. selectItem repaints the old and new views with the stored normal and selected
 * colors and borders, remembers the index, and reports the chosen item to the listener set with
 * setOnTimingSelectedListener.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.tools.Util;

public class PlayerSelectTimingView extends LinearLayout implements View.OnClickListener {

    public interface OnTimingSelectedListener {
        void onTimingSelected(int position, TimingItem timingItem);
    }

    public static class TimingItem {
        public String content;
        public long duration;
        /**
         * Set once in init and used later by selectItem to repaint this option, so each item keeps
         * a handle on its own view.
         */
        TextView textView;
    }

    private int mNormalColor, mSelectedColor;
    private Drawable mNormalBg, mSelectedBg;
    private OnTimingSelectedListener mSelectedListener;
    /**
     * -1 means nothing is highlighted yet; only selectItem sets it, and only to a real index.
     */
    private int mSelectedPosition = -1;
    private TimingItem[] mTimingItems;

    public PlayerSelectTimingView(Context context) {
        this(context, null);
    }

    public PlayerSelectTimingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSelectTimingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * count is the item index. Indexes 1 and 4 are the middle of each row of three, so only they
     * get left and right margins, which spaces each row as [0] gap [1] gap [2]. Index 5 gets no
     * background so the spacer stays invisible. Every view starts in the normal color, and
     * selectItem applies the selected look later.
     */
    private TextView getItemView(Context context, String content, int height, int width, int margin, int count) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        if (count == 1 || count == 4) {
            params.leftMargin = margin;
            params.rightMargin = margin;
        }
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        if (count != 5) {
            textView.setBackgroundDrawable(mNormalBg);
        }
        textView.setText(content);
        textView.setTextColor(mNormalColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    private void init(Context context) {
        mNormalColor = getResources().getColor(R.color.item_h1_text_color);
        mSelectedColor = getResources().getColor(R.color.theme_color_font);
        int padding = Util.dipToPixel(context, 12);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(0xfff5f5f5);

        LinearLayout layout1 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout1.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams1.bottomMargin = padding;
        layoutParams1.topMargin = Util.dipToPixel(context, 6);
        layout1.setLayoutParams(layoutParams1);
        addView(layout1);

        LinearLayout layout2 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout2.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams2.bottomMargin = Util.dipToPixel(context, 28);
        layout2.setLayoutParams(layoutParams2);
        addView(layout2);

        int itemHeight = Util.dipToPixel(context, 40);
        int itemWidth = Util.dipToPixel(context, 93);
        int itemMargin = Util.dipToPixel(context, 10f);
        // If converting the 0.67dp border width yields 0 pixels, it is raised to 1 so the border
        // is still drawn.
        int width = Util.dipToPixel(context, 0.67f);
        if (width == 0) {
            width = 1;
        }
        float radius = Util.dipToPixel(context, 2.67f);
        // Both backgrounds must exist before the loop below, because getItemView reads mNormalBg.
        mNormalBg = Util.getShapeRoundBg(width, 0xff979797, radius, 0);
        mSelectedBg = Util.getShapeRoundBg(width, mSelectedColor, radius, 0);
        // contents and durations are parallel arrays read by the same index i, so each needs six
        // entries to match the loop bound.
        String[] contents = new String[]{"关闭定时", "15分钟", "30分钟", "60分钟", "90分钟", "  "};
        long[] durations = new long[]{-1, 15, 30, 60, 90, -2};
        mTimingItems = new TimingItem[6];
        for (int i = 0; i < 6; i++) {
            mTimingItems[i] = new TimingItem();
            mTimingItems[i].content = contents[i];
            mTimingItems[i].duration = durations[i];

            TextView textView = getItemView(context, contents[i], itemHeight, itemWidth, itemMargin, i);
            // The spacer at index 5 gets no tag and no listener, so tapping it never selects
            // anything.
            if (i != 5) {
                textView.setTag(i);
                textView.setOnClickListener(this);
            }
            mTimingItems[i].textView = textView;
            // Indexes 0 to 2 go into the first row and 3 to 5 into the second.
            if (i < 3) {
                layout1.addView(textView);
            } else {
                layout2.addView(textView);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only views tagged in init carry an Integer tag, so other views are ignored here, while
        // the tracking call below still runs for every click.
        Object object = v.getTag();
        if (object instanceof Integer) {
            selectItem((int) object);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void selectItem(int position) {
        // Positions from -1 to length-1 are accepted and anything else is ignored. Position -1
        // only restores the currently highlighted view to normal and does not call the listener.
        if (mTimingItems != null && position >= -1 && position < mTimingItems.length) {
            // 将原来的item置为未选中状态
            if (mSelectedPosition > -1) {
                mTimingItems[mSelectedPosition].textView.setTextColor(mNormalColor);
                mTimingItems[mSelectedPosition].textView.setBackgroundDrawable(mNormalBg);
            }
            if (position >= 0) {
                // 选中新的一项
                mTimingItems[position].textView.setTextColor(mSelectedColor);
                mTimingItems[position].textView.setBackgroundDrawable(mSelectedBg);
                mSelectedPosition = position;
                if (mSelectedListener != null) {
                    // The listener fires on every accepted selection, including a repeat tap on
                    // the item that is already selected, because the new position is never
                    // compared with the old one.
                    mSelectedListener.onTimingSelected(position, mTimingItems[position]);
                }
            }
        }
    }

    /**
     * Passing null stops callbacks. Selections made before a listener is set are not reported
     * again.
     */
    public void setOnTimingSelectedListener(OnTimingSelectedListener listener) {
        mSelectedListener = listener;
    }
}
