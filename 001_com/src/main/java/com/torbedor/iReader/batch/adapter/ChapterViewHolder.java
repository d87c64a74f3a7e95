/*
 * Builds one selectable chapter row in code and binds a ChapterBean to it for batch download
 * selection. The constructor lays out a RelativeLayout with a checkbox on the left and the title
 * to its right. Below the title sit a line with the downloaded icon and duration, then a purchase
 * hint. It appends the row and a thin divider to the parent. bind fills these views from the
 * chapter, and both the checkbox and the row click write the chapter's check status and broadcast
 * action_batch_download_check; isSelectable decides whether the purchase hint shows.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dj.speed.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

class ChapterViewHolder extends BaseViewHolder<ChapterBean> {

    /**
     * Kept for the string lookups in bind.
     */
    private Context context;

    private ThreeStateCheckBox checkBox;

    private TextView titleView;

    /**
     * 已经下载标识
     */
    private ImageView statusIcon;

    /**
     * 已下载时长
     */
    private TextView durationView;

    /**
     * 不可选时使用
     */
    private TextView buyHint;

    ChapterViewHolder(LinearLayout parent, Context context) {
        super(parent, context);

        this.context = context;

        RelativeLayout childItem = new RelativeLayout(context);
        childItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 10dp of padding above and below the row content.
        childItem.setPadding(0, Util.dipToPixel(context, 10), 0, Util.dipToPixel(context, 10));

        checkBox = new ThreeStateCheckBox(context);
        // Ids are set because the RIGHT_OF and BELOW rules below refer to the checkbox, title and
        // status line by id.
        checkBox.setId(R.id.id_download_iv_select);
        // 35 by 30dp, pinned to the left edge, centered vertically, with a 10dp gap to the title.
        checkBox.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context, 35), Util.dipToPixel(context, 30)));
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).rightMargin = Util.dipToPixel(context, 10);
        childItem.addView(checkBox);

        titleView = new TextView(context);
        titleView.setId(R.id.id_download_tv_audio);
        titleView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Long titles wrap to at most two lines and end with an ellipsis.
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(ContextCompat.getColor(context,R.color.color_222222));
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).rightMargin = Util.dipToPixel(context, 5);
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).bottomMargin = Util.dipToPixel(context, 6);
        ((RelativeLayout.LayoutParams) titleView.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        childItem.addView(titleView);

        LinearLayout ll = new LinearLayout(context);
        ll.setId(R.id.id_download_ll_status);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        // Status line is 75dp wide and sits under the title, right of the checkbox.
        ll.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context, 75), ViewGroup.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) ll.getLayoutParams()).addRule(RelativeLayout.BELOW, titleView.getId());
        ((RelativeLayout.LayoutParams) ll.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        childItem.addView(ll);

        statusIcon = new ImageView(context);
        statusIcon.setId(R.id.id_download_iv_status);
        statusIcon.setLayoutParams(new LinearLayout.LayoutParams(Util.dipToPixel(context, 11), Util.dipToPixel(context, 11)));
        statusIcon.setImageResource(R.drawable.icon_downloaded);
        ((LinearLayout.LayoutParams) statusIcon.getLayoutParams()).rightMargin = Util.dipToPixel(context, 3);
        ll.addView(statusIcon);

        durationView = new TextView(context);
        durationView.setId(R.id.id_download_tv_duration);
        durationView.setLayoutParams(new LinearLayout.LayoutParams(Util.dipToPixel(context, 68), ViewGroup.LayoutParams.WRAP_CONTENT));
        // setTextSize without a unit uses scaled pixels, unlike the title and hint, which use dip.
        durationView.setTextSize(10F);
        durationView.setTextColor(Color.parseColor("#999999"));
        ll.addView(durationView);

        buyHint = new TextView(context);
        buyHint.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        buyHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F);
        buyHint.setText(context.getString(R.string.selections_need_to_buy));
        buyHint.setGravity(Gravity.CENTER);
        buyHint.setTextColor(PluginRely.getColor(R.color.theme_red_font_color));
        ((RelativeLayout.LayoutParams) buyHint.getLayoutParams()).addRule(RelativeLayout.BELOW, titleView.getId());
        ((RelativeLayout.LayoutParams) buyHint.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, ll.getId());
        childItem.addView(buyHint);

        // The parent gets the row first and the divider after it.
        parent.addView(childItem);

        View line = new View(context);
        // Divider height is 1dp converted to pixels but capped at 2; for example, if dipToPixel
        // returns 3, the line is 2 pixels tall.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.min(2, Util.dipToPixel(context, 1))));
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        parent.addView(line);
    }

    @Override
    void bind(final BaseViewHolder viewHolder, final ChapterBean chapter) {
        // Restored from the chapter so a reused row shows this chapter's selection.
        checkBox.setCheckStatus(chapter.getCheckedStatus());
        statusIcon.setVisibility(chapter.isDownloaded() ? View.VISIBLE : View.GONE);

        String chapterName = chapter.mChapterName;
        titleView.setText(chapterName);

        StringBuilder durationText = new StringBuilder();
        // The duration is divided by 1000 before formatting, so 65000 is passed as 65.
        durationText.append(context.getString(R.string.downloaded_duration)).append(Util.getFormatDuration(chapter.mDuration / 1000));
        durationView.setText(durationText.toString());

        // INVISIBLE keeps the hint's space when the chapter is selectable, so the row layout is
        // the same either way.
        buyHint.setVisibility(isSelectable(chapter) ? View.INVISIBLE : View.VISIBLE);

        // Only an enabled checkbox gives the row a pressed highlight; a disabled one leaves it
        // with no background.
        if (!checkBox.isDisabled()) {
            StateListDrawable bg = new StateListDrawable();
            bg.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
            itemView.setBackgroundDrawable(bg);
        } else {
            itemView.setBackgroundDrawable(null);
        }

        // Replaced on each bind so the listener writes to the current chapter.
        checkBox.setOnCheckChangeListener(new ThreeStateCheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {
                chapter.mCheckStatus = isChecked ? 1 : 0;
                // Announces the changed selection through ActionManager.
                ActionManager.sendBroadcast(new Intent("action_batch_download_check"));
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A disabled row only records the click for analytics and changes nothing.
                if (checkBox.isDisabled()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Status is set to the opposite of the box's current value before the box toggles,
                // e.g. 0 becomes 1, then the change is broadcast.
                chapter.mCheckStatus = checkBox.getCheckStatus() == 1 ? 0 : 1;
                checkBox.toggle();
                ActionManager.sendBroadcast(new Intent("action_batch_download_check"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    boolean isSelectable(ChapterBean data) {
        // Selectable when isBuy or isFree equals 1; any other values make bind show the purchase
        // hint.
        return data.isBuy == 1 || data.isFree == 1;
    }
}
