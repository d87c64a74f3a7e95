/*
 * Builds a small vertical tip: a row on a drawable background holding a gold icon and bold white
 * 11 dp text, with a small arrow image centred beneath it; callers fill in the text through
 * setGoldText.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

// 连续阅读价格提示tips
public class ContinueReadGoldTipView extends LinearLayout {

    private LinearLayout container;
    private TextView     goldText;

    public ContinueReadGoldTipView(Context context) {
        this(context, null);
    }

    public ContinueReadGoldTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContinueReadGoldTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Sizes are given in dp and converted to pixels once here: a 2 dp gap before the text, 3
        // and 5 dp padding, and an 11 dp square icon.
        int margin = Util.dipToPixel2(2);
        int paddingVertical = Util.dipToPixel2(3);
        int paddingHorizontal = Util.dipToPixel2(5);
        int goldSize = Util.dipToPixel2(11);

        container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        container.setBackgroundResource(R.drawable.bg_bk_top_task_btn);

        ImageView goldIcon = new ImageView(getContext());
        goldIcon.setImageResource(R.drawable.ic_read_gold_highlight);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(goldSize, goldSize);
        container.addView(goldIcon, layoutParams);

        goldText = new TextView(getContext());
        goldText.setTextColor(Color.WHITE);
        goldText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        goldText.getPaint().setFakeBoldText(true);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = margin;
        container.addView(goldText, layoutParams);

        ImageView arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.ic_continue_read_task_arrow);
        arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The arrow is a direct child of this vertical layout, 8 by 4 dp, stretched with FIT_XY
        // and centred by the horizontal gravity set above.
        layoutParams = new LayoutParams(Util.dipToPixel2(8), Util.dipToPixel2(4));
        addView(arrowView, layoutParams);

        // Fixed sample text is shown only in the layout editor preview; at run time the text stays
        // empty until setGoldText is called.
        if (isInEditMode()) {
            goldText.setText("\u6700\u9ad8\u98868900\u91d1\u5e01");
        }
    }

    /**
     * goldText is created by every constructor, so this can be called any time after construction.
     */
    public void setGoldText(String text) {
        goldText.setText(text);
    }
}
