/*
 * Builds a subscription-style list item in code, stacked vertically. It has a header row (avatar,
 * name, description, tag), then a multi-line content text, a footer with two small texts, and a
 * thin divider. The constructors chain into the three-argument one, which runs initLayout once and
 * installs a listener that records the last touch position. Callers set text on the public child
 * views directly and load the avatar image through loadAvatar.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.message.MessageHelper;
import com.torbedor.iReader.tools.Util;

public class MsgSubscribeView extends LinearLayout {

    /**
     * These pixel sizes are computed once at class load and are shared by every instance.
     */
    private static final int PADDING_8 = Util.dipToPixel2(8);

    private static final int NAME_LEFT_MARGIN = Util.dipToPixel2(10);
    private static final int PADDING_TOP = Util.dipToPixel2(14);
    private static final int PADDING_RIGHT = Util.dipToPixel2(20);
    private static final int AVATAR_SIZE = Util.dipToPixel2(28);
    /**
     * CONTENT_INDENT matches LEFT_PADDING + AVATAR_SIZE + NAME_LEFT_MARGIN by their dip values (18
     * + 28 + 10 = 56). This lines up the content, footer and divider under the name instead of
     * under the avatar.
     */
    private static final int CONTENT_INDENT = Util.dipToPixel2(56);
    private static final int TAG_PADDING_H = (int) Util.dipToPixel4(4.67f);
    private static final int TAG_PADDING_V = (int) Util.dipToPixel4(3.33f);
    private static final int BOTTOM_PADDING = Util.dipToPixel2(16);
    private static final int LEFT_PADDING = Util.dipToPixel2(18);
    private static final int SPACING_SMALL = Util.dipToPixel2(12);
    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 0.99 becomes 1 and
     * 1.4 becomes 1.
     */
    private static final int DIVIDER_HEIGHT = (int) (Util.dipToPixel4(0.33f) + 0.5f);

    private static final int SMALL_PADDING = Util.dipToPixel2(4);
    private static final int LINE_SPACING = Util.dipToPixel2(7);

    public AvatarWithPointView avatar;
    public TextView nameView;
    public TextView tagView;
    public TextView descView;
    public TextView contentView;
    public TextView leftTextView;
    public TextView rightTextView;
    public View divider;

    private int touchX;
    /**
     * These hold the last touch position. touchX is relative to this view and touchY is the raw
     * screen position. Both are 0 before any touch.
     */
    private int touchY;

    public MsgSubscribeView(Context context) {
        this(context, null);
    }

    private void initLayout(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        // The header has no bottom padding, because contentView's top padding supplies the gap
        // below it.
        header.setPadding(LEFT_PADDING, PADDING_TOP, PADDING_RIGHT, 0);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        avatar = new AvatarWithPointView(context);
        avatar.setLayoutParams(new LayoutParams(AVATAR_SIZE, AVATAR_SIZE));
        // The 4-dip inner padding sits inside the fixed AVATAR_SIZE square, which shrinks the area
        // left for the avatar's content.
        avatar.setPadding(SMALL_PADDING, SMALL_PADDING, SMALL_PADDING, SMALL_PADDING);

        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        nameView.setTextColor(0xff222222);
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) nameView.getLayoutParams()).leftMargin = NAME_LEFT_MARGIN;
        ((LinearLayout.LayoutParams) nameView.getLayoutParams()).rightMargin = SMALL_PADDING;

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Alpha 0x59 (89 of 255) draws the name's dark grey at roughly 35% opacity. The footer
        // texts use the same colour.
        descView.setTextColor(0x59222222);
        descView.setMaxLines(1);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        // Weight 1 gives the description all the remaining width. The tag stays at the right end,
        // and a long description is ellipsized instead of pushing the tag out.
        descView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) descView.getLayoutParams()).weight = 1.0f;

        tagView = new TextView(context);
        tagView.setTextColor(0xffffffff);
        tagView.setBackgroundResource(R.drawable.message_item_tag_bg);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        // Without font padding, the TAG_PADDING values alone set the space around the small tag
        // text.
        tagView.setIncludeFontPadding(false);
        tagView.setPadding(TAG_PADDING_H, TAG_PADDING_V, TAG_PADDING_H, TAG_PADDING_V);
        tagView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) tagView.getLayoutParams()).leftMargin = SMALL_PADDING;

        header.addView(avatar);
        header.addView(nameView);
        header.addView(descView);
        header.addView(tagView);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        contentView.setTextColor(0xff222222);
        contentView.setLineSpacing(LINE_SPACING, 1.0f);
        contentView.setIncludeFontPadding(false);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The left padding of CONTENT_INDENT aligns the text with the name. The bottom padding
        // reuses NAME_LEFT_MARGIN as the gap above the footer.
        contentView.setPadding(CONTENT_INDENT, PADDING_8, PADDING_RIGHT, NAME_LEFT_MARGIN);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        footer.setOrientation(HORIZONTAL);
        footer.setPadding(CONTENT_INDENT, 0, PADDING_RIGHT, BOTTOM_PADDING);
        footer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        leftTextView = new TextView(context);
        leftTextView.setTextColor(0x59222222);
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        leftTextView.setPadding(0, 0, SPACING_SMALL, 0);

        rightTextView = new TextView(context);
        rightTextView.setTextColor(0x59222222);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        footer.addView(leftTextView);
        footer.addView(rightTextView);

        divider = new View(context);
        divider.setBackgroundColor(0x1a222222);
        // -1 is MATCH_PARENT. The left margin stops the line short of the avatar column, while it
        // still reaches the right edge.
        divider.setLayoutParams(new LinearLayout.LayoutParams(-1, DIVIDER_HEIGHT));
        ((LinearLayout.LayoutParams) divider.getLayoutParams()).leftMargin = CONTENT_INDENT;

        // Children are added top to bottom: header, content, footer, then divider.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        addView(header);
        addView(contentView);
        addView(footer);
        addView(divider);

        setBackgroundResource(R.drawable.message_list_item_bg);


    }

    public int getTouchX() {
        return touchX;
    }
    public int getTouchY() {
        return touchY;
    }

    /**
     * Hands loading to MessageHelper, passing PADDING_RIGHT as both the target width and height.
     */
    public void loadAvatar(String url) {
        MessageHelper.loadImage(avatar, url, PADDING_RIGHT, PADDING_RIGHT);
    }

    public MsgSubscribeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public MsgSubscribeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initLayout runs only here, since the shorter constructors forward to this one.
        initLayout(context);


        // Remember the last touch position
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the item's click handling still
                // runs.
                touchX = (int) event.getX();
                touchY = (int) event.getRawY();
                return false;
            }
        });
    }
}
