/*
 * Builds one selectable chapter row for the batch-download list in code and fills it from a
 * ChapterBean. The constructor adds a row to the parent LinearLayout, with a check box on the
 * left, the chapter name beside it, and a status strip under the name holding a downloaded icon
 * and a duration label, followed by a buy hint. It then adds a thin divider below the row. bind
 * refreshes these views for each chapter and rewires the check box and row click handlers. Every
 * change to a chapter's check state is announced with an "action_batch_download_check" broadcast
 * so that other code listening for it can react.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

class ChapterDownloadHolder extends BaseDownloadHolder<ChapterBean> {

    /**
     * Kept so that bind can resolve string resources after construction.
     */
    private Context              context;
    private ThreeStateCheckBox   checkBox;
    private TextView             chapterName;
    private TextView             durationText;
    private TextView             buyHint;
    private ImageView            statusIcon;

    ChapterDownloadHolder(LinearLayout parent, Context context) {
        super(parent, context);
        this.context = context;

        // Row container; the vertical padding of 10dp sits above and below the content, and the
        // divider is added outside it.
        RelativeLayout layout2 = new RelativeLayout(context);
        layout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout2.setPadding(0, Util.dipToPixel(context, 10), 0, Util.dipToPixel(context, 10));

        checkBox = new ThreeStateCheckBox(context);
        checkBox.setId(R.ResourceIds.id_download_iv_select);
        // A fixed 35x30dp box pinned to the left and centred vertically; the name and status strip
        // are laid out to its right by referring to its id.
        checkBox.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context, 35), Util.dipToPixel(context, 30)));
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ((RelativeLayout.LayoutParams) checkBox.getLayoutParams()).rightMargin = Util.dipToPixel(context, 10);
        layout2.addView(checkBox);

        chapterName = new TextView(context);
        chapterName.setId(R.ResourceIds.id_download_tv_audio);
        chapterName.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        chapterName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Long names wrap to at most two lines and are cut with an ellipsis, so a row never grows
        // past that height.
        chapterName.setMaxLines(2);
        chapterName.setEllipsize(TextUtils.TruncateAt.END);
        chapterName.setTextColor(ContextCompat.getColor(context, R.color.color_222222));
        ((RelativeLayout.LayoutParams) chapterName.getLayoutParams()).rightMargin = Util.dipToPixel(context, 5);
        ((RelativeLayout.LayoutParams) chapterName.getLayoutParams()).bottomMargin = Util.dipToPixel(context, 6);
        ((RelativeLayout.LayoutParams) chapterName.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        layout2.addView(chapterName);

        LinearLayout statusLayout = new LinearLayout(context);
        statusLayout.setId(R.ResourceIds.id_download_ll_status);
        statusLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The status strip has a fixed 75dp width, and the buy hint is placed to its right, so
        // this width sets where the hint starts.
        statusLayout.setLayoutParams(new RelativeLayout.LayoutParams(Util.dipToPixel(context, 75), ViewGroup.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) statusLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, chapterName.getId());
        ((RelativeLayout.LayoutParams) statusLayout.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, checkBox.getId());
        layout2.addView(statusLayout);

        statusIcon = new ImageView(context);
        statusIcon.setId(R.ResourceIds.id_download_iv_status);
        statusIcon.setLayoutParams(new LinearLayout.LayoutParams(Util.dipToPixel(context, 11), Util.dipToPixel(context, 11)));
        // Default icon; bind shows it only for downloaded chapters and removes it from layout
        // otherwise.
        statusIcon.setImageResource(R.drawable.icon_downloaded);
        ((LinearLayout.LayoutParams) statusIcon.getLayoutParams()).rightMargin = Util.dipToPixel(context, 3);
        statusLayout.addView(statusIcon);

        durationText = new TextView(context);
        durationText.setId(R.ResourceIds.id_download_tv_duration);
        durationText.setLayoutParams(new LinearLayout.LayoutParams(Util.dipToPixel(context, 68), ViewGroup.LayoutParams.WRAP_CONTENT));
        // The single-argument setTextSize uses scaled pixels, unlike the dip sizes on the other
        // labels, so this text follows the user's font scale.
        durationText.setTextSize(10);
        durationText.setTextColor(Color.parseColor("#999999"));
        statusLayout.addView(durationText);

        buyHint = new TextView(context);
        buyHint.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        buyHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The text is fixed here; bind only switches its visibility.
        buyHint.setText(context.getString(R.string.selections_need_to_buy));
        buyHint.setGravity(Gravity.CENTER);
        buyHint.setTextColor(PluginRely.getColor(R.color.theme_red_font_color));
        ((RelativeLayout.LayoutParams) buyHint.getLayoutParams()).addRule(RelativeLayout.BELOW, chapterName.getId());
        ((RelativeLayout.LayoutParams) buyHint.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, statusLayout.getId());
        layout2.addView(buyHint);
        // The row is added before the divider so that the divider ends up beneath it in the
        // parent.
        parent.addView(layout2);

        View line = new View(context);
        // Full width (-1) with a height of 1dp capped at 2 pixels; on a screen where 1dp is 3
        // pixels, the line is 2 pixels high.
        line.setLayoutParams(new LinearLayout.LayoutParams(-1, Math.min(2, Util.dipToPixel(context, 1))));
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        parent.addView(line);
    }

    @Override
    void bind(BaseDownloadHolder holder, final ChapterBean chapter) {
        // The box shows the chapter's stored state, so a recycled holder never shows the previous
        // chapter's tick.
        checkBox.setCheckedStatus(chapter.getCheckedStatus());
        statusIcon.setVisibility(chapter.isDownloaded() ? View.VISIBLE : View.GONE);

        String chapterNameStr = chapter.mChapterName;
        chapterName.setText(chapterNameStr);

        // The duration is divided by 1000 before formatting and is appended to the localised
        // prefix.
        String s = context.getString(R.string.downloaded_duration) + Util.getFormatDuration(chapter.mDuration / 1000);
        durationText.setText(s);
        // INVISIBLE, not GONE, keeps the hint's space for purchased or free chapters, so rows keep
        // the same layout.
        buyHint.setVisibility(isPurchasedOrFree(chapter) ? View.INVISIBLE : View.VISIBLE);
        // Rows whose box is disabled get no background, so they show no pressed feedback; enabled
        // rows show a light grey only while pressed.
        if (!checkBox.isDisabled()) {
            StateListDrawable sd = new StateListDrawable();
            sd.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
            itemView.setBackgroundDrawable(sd);
        } else {
            itemView.setBackgroundDrawable(null);
        }
        // The listener is replaced on every bind so that it writes to the chapter now shown and
        // not to one bound earlier.
        checkBox.setOnCheckedChangeListener(new ThreeStateCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                chapter.mCheckStatus = isChecked ? 1 : 0;
                ActionManager.sendBroadcast(new Intent("action_batch_download_check"));
            }
        });
        // A tap anywhere on the row acts like a tap on the box, except when the box is disabled;
        // in that case the click is only tracked.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (checkBox.isDisabled()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The new state is computed from the box's current state before toggle, because
                // reading it afterwards would give the opposite value; 1 becomes 0, and any other
                // value becomes 1.
                chapter.mCheckStatus = checkBox.getCheckStatus() == 1 ? 0 : 1;
                checkBox.toggle();
                ActionManager.sendBroadcast(new Intent("action_batch_download_check"));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    boolean isPurchasedOrFree(ChapterBean chapter) {
        // A chapter counts as needing no purchase when either flag equals 1; any other value, such
        // as 0, shows the buy hint.
        return chapter.isBuy == 1 || chapter.isFree == 1;
    }
}
