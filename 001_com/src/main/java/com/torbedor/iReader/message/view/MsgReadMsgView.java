/*
 * Builds a rounded card list item entirely in code. A header row holds a bold single-line title, a
 * grey subtitle and a red dot. Below it, a content row holds a shadowed cover image and a summary
 * text. All three constructors chain into the last one, which calls initLayout once and installs a
 * listener that records where the view was last touched. Callers fill the public child views
 * directly, load the cover through loadCover, and can tighten the card's bottom padding with
 * setCompactPadding.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.message.MessageHelper;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AnimImageView;

public class MsgReadMsgView extends LinearLayout {
    private LinearLayout container;
    public TextView titleView;
    public TextView subtitleView;
    public View redPoint;
    public LinearLayout contentRow;
    public FrameLayout imageContainer;
    private AnimImageView cover;
    public TextView summaryView;
    /**
     * These hold the last touch position. touchX is relative to this view and touchY is the raw
     * screen position. Both stay 0 until the first touch.
     */
    private int touchX;
    private int touchY;

    /**
     * These pixel sizes are computed once when the class loads and are shared by every instance.
     */
    private static final int SMALL_MARGIN = Util.dipToPixel2(6);
    private static final int ICON_PADDING = Util.dipToPixel2(7);
    private static final int DOT_SIZE = Util.dipToPixel2(8);
    private static final int TEXT_LEFT_MARGIN = Util.dipToPixel2(13);
    private static final int ROW_PADDING = Util.dipToPixel2(16);
    private static final int HORIZONTAL_PADDING = Util.dipToPixel2(20);
    private static final int COVER_WIDTH = Util.dipToPixel2(47);
    private static final int COVER_HEIGHT = (int) Util.dipToPixel4(62.67f);

    public MsgReadMsgView(Context context) {
        this(context, null);
    }

    private void initLayout(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // Only the left edge is padded, so the red dot's own right margin sets the inset on the
        // right.
        header.setPadding(ROW_PADDING, 0, 0, 0);
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xff222222);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 lets the title take all the width the subtitle and dot leave over, which pushes
        // them to the right end. A long title is cut with an ellipsis.
        titleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) titleView.getLayoutParams()).weight = 1.0f;

        subtitleView = new TextView(context);
        subtitleView.setTextColor(0xff9b9b9b);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) subtitleView.getLayoutParams()).leftMargin = TEXT_LEFT_MARGIN;
        ((LinearLayout.LayoutParams) subtitleView.getLayoutParams()).rightMargin = SMALL_MARGIN;

        redPoint = new View(context);
        redPoint.setBackgroundResource(R.drawable.message_red_point);
        redPoint.setLayoutParams(new LinearLayout.LayoutParams(DOT_SIZE, DOT_SIZE));
        ((LinearLayout.LayoutParams) redPoint.getLayoutParams()).rightMargin = DOT_SIZE;

        header.addView(titleView);
        header.addView(subtitleView);
        header.addView(redPoint);

        // ===== 内容区 =====
        contentRow = new LinearLayout(context);
        contentRow.setOrientation(HORIZONTAL);
        contentRow.setGravity(Gravity.CENTER_VERTICAL);
        // The left margin is ROW_PADDING minus the item_book_shadow_lr dimension, so the
        // shadow-backed imageContainer starts that much further left than the header text. The
        // DOT_SIZE top margin separates the two rows.
        contentRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) contentRow.getLayoutParams()).topMargin = DOT_SIZE;
        ((LinearLayout.LayoutParams) contentRow.getLayoutParams()).leftMargin = ROW_PADDING - getResources().getDimensionPixelSize(R.dimen.item_book_shadow_lr);


        imageContainer = new FrameLayout(context);
        imageContainer.setBackgroundResource(R.drawable.base_shadow_bg);
        imageContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        cover = new AnimImageView(context);
        // Passes the cover's height-to-width ratio, near 62.67 / 47 ≈ 1.33, which matches the
        // fixed COVER_WIDTH by COVER_HEIGHT size set next.
        cover.setWidthRatio((float) COVER_HEIGHT / (float) COVER_WIDTH);
        cover.setLayoutParams(new ViewGroup.LayoutParams(
                COVER_WIDTH, COVER_HEIGHT));
        imageContainer.addView(cover);

        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        summaryView.setTextColor(0xff4a4a4a);
        summaryView.setPadding(ICON_PADDING, 0, TEXT_LEFT_MARGIN, 0);

        contentRow.addView(imageContainer);
        contentRow.addView(summaryView);

        // The card stacks the header above the content row, with the rounded background and
        // ROW_PADDING at top and bottom. setCompactPadding later changes only its bottom padding.
        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setBackgroundResource(R.drawable.message_list_item_bg_corner);
        container.addView(header);
        container.addView(contentRow);
        container.setPadding(0, ROW_PADDING, 0, ROW_PADDING);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(getResources().getColor(R.color.windowBackground));

        // The outer view shows the window background around the card. It is inset by
        // HORIZONTAL_PADDING on both sides and ROW_PADDING above, with no bottom padding.
        setPadding(HORIZONTAL_PADDING, ROW_PADDING, HORIZONTAL_PADDING, 0);

        addView(container);
    }

    public int getTouchX() {
        return touchX;
    }
    public int getTouchY() {
        return touchY;
    }

    /**
     * Compact mode sets the card's bottom padding to DOT_SIZE (from dip value 8) instead of
     * ROW_PADDING (from dip value 16). The top padding stays ROW_PADDING either way.
     */
    public void setCompactPadding(boolean isCompact) {
        if (isCompact) {
            container.setPadding(0, ROW_PADDING, 0, DOT_SIZE);
        } else {
            container.setPadding(0, ROW_PADDING, 0, ROW_PADDING);
        }
    }

    /**
     * Hands loading to MessageHelper, using the cover's fixed pixel size as the target dimensions.
     */
    public void loadCover(String url) {
        MessageHelper.loadAnimImage(cover, url, COVER_WIDTH, COVER_HEIGHT);
    }

    public MsgReadMsgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public MsgReadMsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initLayout runs only here, since the shorter constructors just forward to this one.
        initLayout(context);

        // Remember the last touch position
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the event unconsumed, so click handling still runs. This
                // listener only records the position.
                touchX = (int) event.getX();
                touchY = (int) event.getRawY();
                return false;
            }
        });
    }
}
