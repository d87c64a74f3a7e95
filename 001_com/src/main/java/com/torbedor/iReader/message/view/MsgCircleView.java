/*
 * Builds a circle-message card in code. A block with a rounded background holds a header row (bold
 * title, gray subtitle and red dot) above a summary of at most two lines. The outer LinearLayout
 * adds side and top padding over the window background, so consecutive cards appear separated. A
 * touch listener keeps the last finger position for getTouchX and getTouchY.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

/**
 * <p>Description: 圈子view</p>
 */
public class MsgCircleView extends LinearLayout {
    private static final int PADDING = Util.dipToPixel2(16);
    private static final int PADDING_SMALL = Util.dipToPixel2(10);
    private static final int HORIZONTAL_PADDING = Util.dipToPixel2(20);
    private static final int CONTENT_PADDING_TOP = Util.dipToPixel2(12);
    private static final int SUBTITLE_LEFT_MARGIN = Util.dipToPixel2(13);
    private static final int SUBTITLE_RIGHT_MARGIN = Util.dipToPixel2(6);
    private static final int LINE_SPACING = (int) Util.dipToPixel4(6.67f);
    private static final int POINT_SIZE = Util.dipToPixel2(8);
    public TextView titleView;
    public TextView subtitleView;
    public View redPointView;
    public TextView contentView;
    /**
     * 手指在view上的X坐标
     */
    private int touchX;
    /**
     * 手指在window上的Y坐标
     */
    private int touchY;

    public MsgCircleView(Context context) {
        this(context, null);
    }

    public MsgCircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

        // X is relative to this view and Y is the raw screen position. Returning false lets click
        // and long-click handling still receive the event.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getRawY();
                return false;
            }
        });
    }

    private void initView(Context context) {
        // 头部
        LinearLayout headLayout = new LinearLayout(context);
        headLayout.setOrientation(LinearLayout.HORIZONTAL);
        headLayout.setGravity(Gravity.CENTER_VERTICAL);
        headLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // 标题
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF222222);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // A weight of 1 gives the title any spare width in the header, so the subtitle and dot are
        // pushed to the right end.
        titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams)titleView.getLayoutParams()).weight = 1;
        // 副标题
        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xFF9B9B9B);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams)subtitleView.getLayoutParams()).leftMargin = SUBTITLE_LEFT_MARGIN;
        ((LayoutParams)subtitleView.getLayoutParams()).rightMargin = SUBTITLE_RIGHT_MARGIN;
        // 右侧红点
        redPointView = new View(context);
        redPointView.setBackgroundResource(R.drawable.message_red_point);
        // The dot's right margin equals its own size, giving it an inset from the card's edge
        // because the card has no right padding.
        redPointView.setLayoutParams(new LayoutParams(POINT_SIZE, POINT_SIZE));
        ((LayoutParams)redPointView.getLayoutParams()).rightMargin = POINT_SIZE;
        // 将头部加入headLayout
        headLayout.addView(titleView);
        headLayout.addView(subtitleView);
        headLayout.addView(redPointView);

        // 摘要内容textView
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentView.setTextColor(0xFF4A4A4A);
        // Right padding stands in for the card's missing right padding around the summary text.
        contentView.setPadding(0, CONTENT_PADDING_TOP, SUBTITLE_LEFT_MARGIN, 0);
        contentView.setLineSpacing(LINE_SPACING, 1.0f);
        // Two lines with an end ellipsis mean a long summary cannot grow the card beyond two
        // lines.
        contentView.setMaxLines(2);
        contentView.setEllipsize(TextUtils.TruncateAt.END);

        // 摘要
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundResource(R.drawable.message_list_item_bg_corner);
        contentLayout.addView(headLayout);
        contentLayout.addView(contentView);
        // Zero right padding lets the header and the summary set their own right insets, through
        // the dot's margin and the summary's padding.
        contentLayout.setPadding(PADDING, PADDING, 0, PADDING);
        contentLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The outer view uses the window color, so only the inner card shows the rounded item
        // background.
        setBackgroundColor(getResources().getColor(R.color.windowBackground));

        // There is no bottom padding, so each card's top padding alone separates it from whatever
        // sits above it.
        setPadding(HORIZONTAL_PADDING, PADDING, HORIZONTAL_PADDING, 0);

        addView(contentLayout);
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }
}
