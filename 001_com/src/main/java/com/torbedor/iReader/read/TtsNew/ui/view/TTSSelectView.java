/*
 * Builds a vertical picker with a bold, centred title above a list of rows, one row for each
 * TTSSelectBean. setDataAndAddItem creates the rows, tags each with its index and writes the row's
 * label and check icon back into its bean. A click reads the index from the row's tag and calls
 * selectItem, which restyles the old and new rows and reports the choice to the listener.
 * setDataAndAddItem has to run first, because selectItem and setInitSelectedIndex both work on the
 * stored bean list.
 */
package com.torbedor.iReader.read.TtsNew.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.read.TtsNew.bean.TTSSelectBean;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * 实现添加：标题 + N个选项按钮
 */
public class TTSSelectView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTitle;
    private OnTimingSelectedListener mSelectedListener;
    private LinearLayout mllContent;
    private int mSelectedPosition = -1; // 默认是-1，也就是未选中状态
    /**
     * The list given to setDataAndAddItem, with each bean's textView and imageView filled in; it
     * is null before that call and after onRelease, and while it is null selectItem ignores every
     * position.
     */
    private ArrayList<TTSSelectBean> mTimingItems;

    public interface OnTimingSelectedListener {
        /**
         * Called only from selectItem, for a position of 0 or more, including a click on the row
         * that is already selected; setInitSelectedIndex never calls it.
         */
        void onTimingSelected(int position, TTSSelectBean timingItem);
    }

    public TTSSelectView(Context context) {
        this(context, null);
    }

    public TTSSelectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TTSSelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    /**
     * Each row is a RelativeLayout holding a single-line, end-ellipsized label of the given height
     * and a hidden check icon that is centred vertically on the right edge. Every row reuses the
     * same two ids, so callers must look the children up inside one row, as setDataAndAddItem
     * does.
     */
    private RelativeLayout getItemView(Context context, String name, int itemViewHeight) {
        RelativeLayout rl = new RelativeLayout(context);
        TextView tv = new TextView(context);
        tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, itemViewHeight));
        tv.setId(R.id.id_tts_control_tv);
        tv.setGravity(Gravity.CENTER);
        tv.setText(name);
        tv.setTextColor(getResources().getColor(R.color.color_333333));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F);
        tv.setMaxLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        rl.addView(tv);
        ImageView imgSelected = new ImageView(context);
        imgSelected.setVisibility(GONE);
        imgSelected.setId(R.id.id_tts_control_iv);
        imgSelected.setImageResource(R.drawable.ic_tts_selected);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rl.addView(imgSelected, params);
        return rl;
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void init(Context context) {
        // Kept so that setDataAndAddItem can build rows later; onRelease clears it.
        mContext = context;
        int bottomMargin = Util.dipToPixel(context, 10);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);

        // 标题栏
        mTitle = new TextView(context);
        mTitle.setTextColor(getResources().getColor(R.color.color_333333));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f); // 设置字号为18dp
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = Util.dipToPixel2(15);
        params.bottomMargin = Util.dipToPixel2(15);
        addView(mTitle, params);

        // 内容
        mllContent = new LinearLayout(context);
        mllContent.setOrientation(VERTICAL);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mllContent.setGravity(Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = bottomMargin;
        params.leftMargin = Util.dipToPixel2(20);
        params.rightMargin = Util.dipToPixel2(20);
        mllContent.setLayoutParams(params);
        addView(mllContent);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tag is the row index set in setDataAndAddItem; a view without an Integer tag changes
        // no selection but is still tracked below.
        Object tag = v.getTag();
        if (tag != null && tag instanceof Integer) {
            selectItem((Integer) tag);
        }

        // Runs on every click, after any selection change.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Rows stay in mllContent, but with mTimingItems null every later selectItem call does
     * nothing.
     */
    public void onRelease() {
        mContext = null;
        mTimingItems = null;
    }

    /**
     * 选中某项，用于初始化，以及.点击之后的单击状态治法
     *
     * @param position
     */
    public void selectItem(int position) {
        // With 4 items, positions -1 to 3 pass and 4 is ignored. Position -1 only unstyles the
        // current row; it neither changes mSelectedPosition nor calls the listener.
        if (null != mTimingItems && position >= -1 && position < mTimingItems.size()) {
            if (mSelectedPosition > -1) { // 默认是-1，也就是未选中状态
                // If the previous bean has no views yet, the method stops before the new row is
                // styled.
                if (null == mTimingItems.get(mSelectedPosition).textView) {
                    return;
                }
                // 如果之前选中了某项，那么首先置为未选中的状态
                mTimingItems.get(mSelectedPosition).textView.setTypeface(null);
                mTimingItems.get(mSelectedPosition).textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15F);
                // 隐藏选中的勾勾图标
                mTimingItems.get(mSelectedPosition).imageView.setVisibility(View.GONE);
            }
            if (position >= 0) { // 不关系是点击【关】还是点击了【5、10、15...】，都设置size为18
                if (null == mTimingItems.get(position).textView) {
                    return;
                }
                // 字体设为默认粗体
                mTimingItems.get(position).textView.setTypeface(Typeface.DEFAULT_BOLD);
                // 显示选中的勾勾图标
                mTimingItems.get(position).imageView.setVisibility(View.VISIBLE);
                // A selected row uses 18dp, and the unstyle step above returns it to 15dp.
                mTimingItems.get(position).textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F);
                // 选中状态更新到最新
                mSelectedPosition = position;

                // 回调给外部
                if (null != mSelectedListener) {
                    // This fires even when the chosen position equals the one already selected.
                    mSelectedListener.onTimingSelected(position, mTimingItems.get(position));
                }
            }
        }
    }

    /**
     * 新增item
     *
     * @param timingItems 所有item，格式与数据结构都是固定的
     * @param title       标题
     */
    public void setDataAndAddItem(ArrayList<TTSSelectBean> timingItems, String title) {

        // The dimension resource is read in pixels, and the same height is used for every row's
        // label.
        int itemHeight = getResources().getDimensionPixelSize(R.dimen.tts_list_item_height);

        // 标题栏
        mTitle.setText(title);

        // 内容
        for (int i = 0; i < timingItems.size(); i++) {
            // Rows are appended to mllContent, so a second call adds rows after the existing ones
            // while the tags start again at 0.
            RelativeLayout layout = getItemView(mContext, timingItems.get(i).content, itemHeight);

            // tag赋值
            layout.setTag(i);
            layout.setOnClickListener(this);

            // Storing the row's views in the bean lets selectItem restyle a row without searching
            // the layout.
            timingItems.get(i).textView = (TextView) layout.findViewById(R.id.id_tts_control_tv);
            timingItems.get(i).imageView = (ImageView) layout.findViewById(R.id.id_tts_control_iv);
            mllContent.addView(layout);
        }

        // 赋值
        mTimingItems = timingItems;
    }

    /**
     * 此初始化中，用于设置当前选中状态
     *
     * @param index 默认选中的序号
     */
    public void setInitSelectedIndex(int index) {
        // A negative index leaves every row unselected. There is no upper-bound check, so the
        // index must be below the size of the list already passed to setDataAndAddItem.
        if (index < 0) {
            return;
        }

        // 选中状态更新到默认的
        mSelectedPosition = index;
        // Only the given row is styled, and no listener is called, so this sets up the first state
        // without reporting it.
        mTimingItems.get(index).imageView.setVisibility(View.VISIBLE);
        mTimingItems.get(index).textView.setTypeface(Typeface.DEFAULT_BOLD);
        mTimingItems.get(index).textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F);

        // 显示当前选中的语速
        if (mTitle.getText().toString().contains("当前语速")) {
            // If the title contains 当前语速 ("current speech speed"), the selected row's label is
            // appended after a space; each call appends again, and setTitle replaces the whole
            // text.
            mTitle.setText(mTitle.getText().toString() + " " + mTimingItems.get(index).textView.getText().toString());
        }
    }

    public void setOnTimingSelectedListener(OnTimingSelectedListener listener) {
        mSelectedListener = listener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
