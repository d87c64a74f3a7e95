/*
 * Builds one comment row in code: a divider, a header with a round avatar and nickname, up to
 * three lines of comment text, and a footer with the time and a like control made of an AgreeView
 * plus a count. initViews creates the views once and keeps references to them. bind(data, index)
 * fills them for one FooterData. bindAgree refreshes only the like state, so the like state can be
 * updated on its own with animation on, while bind always passes false.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.CircleImageView;
import com.torbedor.iReader.ui.view.widget.editor.ZyTextView;

public class CommentItemView extends LinearLayout {
    private View divider;
    private ImageView avatar;
    private TextView nameView;
    private ZyTextView contentView;
    private TextView timeView;
    private LinearLayout agreeContainer;
    private TextView agreeCountView;
    private AgreeView agreeView;

    public CommentItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        int divider1 = Util.dipToPixel(context, 0.67f);
        int margin2 = Util.dipToPixel(this.getResources(), 3);
        int padding1 = Util.dipToPixel(this.getResources(), 4);
        int margin6 = Util.dipToPixel(this.getResources(), 6);
        int padding9 = Util.dipToPixel(this.getResources(), 9);
        int padding11 = Util.dipToPixel(this.getResources(), 11);
        Util.dipToPixel(this.getResources(), 13);
        Util.dipToPixel(this.getResources(), 18);
        int padding20 = Util.dipToPixel(this.getResources(), 20);
        Util.dipToPixel(this.getResources(), 23);
        int padding24 = Util.dipToPixel(this.getResources(), 24);
        int margin25 = Util.dipToPixel(this.getResources(), 25);
        int avatar40 = Util.dipToPixel(this.getResources(), 40);
        int padding54 = Util.dipToPixel(this.getResources(), 54);
        setOrientation(VERTICAL);
        setBackground(Util.getItemBackground());
        setClickable(true);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        View divider = new View(getContext());
        divider.setBackgroundColor(0xFFF2F2F2);
        // Hairline divider inset 25dp on both sides; bind hides it for the first row.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, divider1);
        dividerParams.setMargins(margin25, 0, margin25, 0);
        addView(divider, dividerParams);
        this.divider = divider;
        // 头部区
        LinearLayout headerLayout = new LinearLayout(context);
        headerLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The header has 24dp side padding, 20dp above the avatar and 9dp below it.
        headerLayout.setPadding(padding24, padding20, padding24, padding9);
        addView(headerLayout, -1, -2);

        CircleImageView headerImg = new CircleImageView(context);
        // The avatar is a 24dp square, with padding24 reused as its size.
        headerLayout.addView(headerImg, padding24, padding24);
        this.avatar = headerImg;

        // 昵称
        TextView nameView = new TextView(context);
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        nameView.setTextColor(getResources().getColor(R.color.color_666));
        nameView.setCompoundDrawablePadding(margin2);
        LayoutParams nameViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 6dp gap between the avatar and the nickname.
        nameViewParams.setMargins(margin6, 0, 0, 0);
        headerLayout.addView(nameView, nameViewParams);
        this.nameView = nameView;

        // 评论内容
        ZyTextView contentView = new ZyTextView(context);
        // Shows at most three lines, cut with an ellipsis at the end.
        contentView.setMaxLines(3);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        contentView.setTextColor(getResources().getColor(R.color.color_333));
        LayoutParams contentViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 54dp left margin is 24dp header padding + 24dp avatar + 6dp gap, which lines the
        // text up under the nickname. The footer uses the same 54dp padding.
        contentViewParams.leftMargin = padding54;
        contentViewParams.rightMargin = padding24;
        addView(contentView, contentViewParams);
        this.contentView = contentView;

        // 底部动作区
        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER_VERTICAL);
        footer.setPadding(padding54, 0, padding24, padding11);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView timeView = new TextView(context);
        timeView.setMaxLines(1);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        timeView.setTextColor(getResources().getColor(R.color.color_999999));
        // Zero width with weight 1 lets the time take all the space left over, which pushes the
        // like control to the right edge.
        LayoutParams timeViewParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        timeViewParams.weight = 1;
        footer.addView(timeView, timeViewParams);
        this.timeView = timeView;

        LinearLayout agreeContainer = new LinearLayout(getContext());
        agreeContainer.setOrientation(HORIZONTAL);
        agreeContainer.setGravity(Gravity.CENTER_VERTICAL);
        footer.addView(agreeContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.agreeContainer = agreeContainer;

        AgreeView agreeView = new AgreeView(getContext());
        // The like view gets a 40dp square.
        LayoutParams agreeViewParams = new LayoutParams(avatar40, avatar40);
        agreeContainer.addView(agreeView, agreeViewParams);
        this.agreeView = agreeView;

        TextView agreeCountView = new TextView(context);
        agreeCountView.setMaxLines(1);
        agreeCountView.setEllipsize(TextUtils.TruncateAt.END);
        agreeCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        agreeCountView.setCompoundDrawablePadding(padding1);
        LayoutParams agreeCountViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A negative 9dp margin pulls the count back into the edge of the 40dp like view's box.
        agreeCountViewParams.leftMargin = -padding9;
        agreeContainer.addView(agreeCountView, agreeCountViewParams);
        this.agreeCountView = agreeCountView;
    }

    public void bind(ChapterCommentData.FooterData data, int index) {
        // Index 0 is the first row, which has no divider above it.
        if (index == 0) {
            divider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }
        PluginRely.loadImage(avatar, data.user.avatar, 0, 0, Bitmap.Config.ARGB_8888);
        // Both branches set the end drawable, so binding the view again never leaves an earlier
        // VIP icon behind; the icon is shown at its intrinsic size.
        if (data.user.isVip) {
            Drawable drawable = PluginRely.getDrawable(R.drawable.ic_vip);
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            nameView.setCompoundDrawables(null, null, null, null);
        }
        nameView.setText(data.user.getNickName());
        // displayContent is used when it is non-empty; otherwise the raw content is shown.
        contentView.setText(TextUtils.isEmpty(data.displayContent) ? data.content : data.displayContent);
        timeView.setText(data.time);
        // A full bind never animates the like view.
        bindAgree(data, false);
    }

    /**
     * Colours the count red when liked and grey otherwise, passes the liked flag and animation
     * choice to AgreeView, and shows the count as formatted by Util.getFormatNum.
     */
    public void bindAgree(ChapterCommentData.FooterData data, boolean animation) {
        if (data.isAgreed) {
            agreeCountView.setTextColor(0xFFE8554D);
        } else {
            agreeCountView.setTextColor(0xFF999999);
        }
        agreeView.updateLiked(data.isAgreed, animation);
        agreeCountView.setText(Util.getFormatNum(data.agreeCount));
    }

    /**
     * Returns the row holding the like view and count; this class sets no click handler on it.
     */
    public View getAgreeContainer() {
        return agreeContainer;
    }
}
