/*
 * Builds, in code, a fixed-height shelf row for a video reward entry. On the left is a cover image
 * with a small label, an amount and a unit drawn over it, and on the right a name line sits above
 * an activity line. initViews creates all six children once in the constructor and ties them
 * together with ConstraintLayout constraints that refer to each other's resource ids. Callers fill
 * the texts through the setters and choose a look with setState. setAvailable reapplies the last
 * state to swap the cover drawable and dim the texts, so the two can be called in either order.
 */
package com.torbedor.iReader.bookshelf.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.bookshelf.ui.RecyclerBookImageView;
import com.torbedor.iReader.bookshelf.ui.ShelfDimens;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;

public class ListShelfVideoView extends ConstraintLayout {

    /**
     * Display modes for setState. Any other value, including the initial -1 held in state, leaves
     * the cover image and unit visibility as they are and only updates the text colors.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_MEDIUM = 1;
    public static final int STATE_NO_PRICE = 2;
    private ImageView coverView;
    private TextView titleView;
    private TextView numView;
    private TextView unitView;
    private TextView nameView;
    private TextView activityView;
    private int coverWidth;
    private int coverHeight;
    /**
     * Holds the last value passed to setState so setAvailable can reapply it. -1 means none has
     * been set yet, so calling setAvailable before any setState only changes the text colors.
     */
    private int state = -1;
    /**
     * Starts as true, so a fresh row uses the enabled drawables and colors once a state is set.
     */
    private boolean available = true;

    public ListShelfVideoView(Context context) {
        this(context, null);
    }

    public ListShelfVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListShelfVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The row spans the parent's width at a fixed height of 104dip, and the cover is centered
        // vertically in it by its top and bottom constraints.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel2(104)));
        // The cover size starts from these shared constants. updateCoverSize replaces it only when
        // either value is not positive.
        coverWidth = RecyclerBookImageView.COVER_WIDTH;
        coverHeight = RecyclerBookImageView.COVER_HEIGHT;
        ImageView cover = new ImageView(getContext());
        cover.setId(com.vellelor.iReaderFree.R.ResourceIds.cover_iv);
        LayoutParams coverParams = new LayoutParams(coverWidth, coverHeight);
        coverParams.leftToLeft = LayoutParams.PARENT_ID;
        coverParams.topToTop = LayoutParams.PARENT_ID;
        coverParams.bottomToBottom = LayoutParams.PARENT_ID;
        cover.setLayoutParams(coverParams);
        addView(cover);
        coverView = cover;

        TextView title = new TextView(getContext());
        title.setId(com.vellelor.iReaderFree.R.ResourceIds.cover_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        title.setTextColor(0xFFFFFBE5);
        title.setSingleLine(true);
        title.setIncludeFontPadding(false);
        title.setText("最高可得");
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label and the amount form a packed vertical chain inside the cover's bounds, and the
        // 0.25 bias places the pair in the upper part of the cover instead of the middle. The
        // reference to cover_num works even though that view is added later, because
        // ConstraintLayout resolves ids at layout time.
        titleParams.leftToLeft = cover.getId();
        titleParams.rightToRight = cover.getId();
        titleParams.topToTop = cover.getId();
        titleParams.bottomToTop = com.vellelor.iReaderFree.R.ResourceIds.cover_num;
        titleParams.verticalChainStyle = LayoutParams.CHAIN_PACKED;
        titleParams.verticalBias = 0.25f;
        title.setLayoutParams(titleParams);
        addView(title);
        titleView = title;

        TextView num = new TextView(getContext());
        num.setId(com.vellelor.iReaderFree.R.ResourceIds.cover_num);
        num.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        num.setTextColor(0xFFFFFBE5);
        num.setIncludeFontPadding(false);
        num.setSingleLine(true);
        num.getPaint().setFakeBoldText(true);
        LayoutParams numParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numParams.leftToLeft = cover.getId();
        // The amount and the unit form a packed horizontal chain between the cover's left and
        // right edges, which keeps the pair centered over the cover whatever the length of the
        // amount text.
        numParams.rightToLeft = com.vellelor.iReaderFree.R.ResourceIds.cover_unit;
        numParams.topToBottom = titleView.getId();
        numParams.bottomToBottom = cover.getId();
        numParams.topMargin = Util.dipToPixel2(2);
        numParams.horizontalChainStyle = LayoutParams.CHAIN_PACKED;
        num.setLayoutParams(numParams);
        addView(num);
        numView = num;

        TextView unit = new TextView(getContext());
        unit.setId(com.vellelor.iReaderFree.R.ResourceIds.cover_unit);
        unit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        unit.setTextColor(0xFFFFFBE5);
        unit.setSingleLine(true);
        unit.setText("金币");
        LayoutParams unitParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        unitParams.leftToRight = numView.getId();
        unitParams.rightToRight = cover.getId();
        // Baseline alignment keeps the 8dip unit text on the same baseline as the 14dip bold
        // amount.
        unitParams.baselineToBaseline = numView.getId();
        unit.setLayoutParams(unitParams);
        addView(unit);
        unitView = unit;

        TextView bookName = new TextView(getContext());
        bookName.setId(com.vellelor.iReaderFree.R.ResourceIds.book_name_tv);
        bookName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        bookName.setTextColor(0xff222222);
        bookName.setSingleLine(true);
        bookName.setEllipsize(TextUtils.TruncateAt.END);
        bookName.setText("看视频领红包");
        // A zero width with both left and right constraints stretches the text between the cover
        // and the parent, minus the 12dip margins, so long names are cut with an end ellipsis.
        LayoutParams nameParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        nameParams.topToTop = cover.getId();
        nameParams.leftToRight = cover.getId();
        nameParams.rightToRight = LayoutParams.PARENT_ID;
        // The name and activity lines form a packed vertical chain between the cover's top and
        // bottom, which keeps the two lines centered as one block beside the cover, 8dip apart.
        nameParams.bottomToTop = com.vellelor.iReaderFree.R.ResourceIds.book_chap;
        nameParams.leftMargin = Util.dipToPixel2(12);
        nameParams.rightMargin = Util.dipToPixel2(12);
        nameParams.verticalChainStyle = LayoutParams.CHAIN_PACKED;
        bookName.setLayoutParams(nameParams);
        addView(bookName);
        nameView = bookName;

        TextView activity = new TextView(getContext());
        activity.setId(com.vellelor.iReaderFree.R.ResourceIds.book_chap);
        activity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        activity.setTextColor(0x80333333);
        activity.setSingleLine(true);
        activity.setEllipsize(TextUtils.TruncateAt.END);
        activity.setText("福利活动");
        LayoutParams activityParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        activityParams.leftToRight = cover.getId();
        activityParams.rightToRight = LayoutParams.PARENT_ID;
        activityParams.topToBottom = nameView.getId();
        activityParams.bottomToBottom = cover.getId();
        activityParams.topMargin = Util.dipToPixel2(8);
        activityParams.leftMargin = Util.dipToPixel2(12);
        activityParams.rightMargin = Util.dipToPixel2(12);
        activity.setLayoutParams(activityParams);
        addView(activity);
        activityView = activity;
    }


    /**
     * Returns the flag last given to setAvailable, which is true by default.
     */
    public boolean isAvailable() {
        return available;
    }

    /**
     * This only runs when either stored cover dimension is zero or negative. The stored fields are
     * recomputed from the grid dimensions and applied to the cover's layout params.
     */
    public void updateCoverSize() {
        // For example, if the constants gave a width of 0, the new width becomes
        // GRID_VIEW_IMAGE_WIDTH minus both grid paddings and the height becomes the single-book
        // grid height. Once both values are positive, later calls do nothing.
        if (coverWidth <= 0 || coverHeight <= 0) {
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            coverWidth = (PluginRely.GRID_VIEW_IMAGE_WIDTH - ShelfDimens.gridPaddingLeft - ShelfDimens.gridPaddingRight);
            coverHeight = PluginRely.GRID_VIEW_SINGLE_BOOK_HEIGHT;
            params.width = coverWidth;
            params.height = coverHeight;
            coverView.setLayoutParams(params);
        }
    }

    public void setActivityText(String activityText) {
        activityView.setText(activityText);
    }

    public void setNameText(String name) {
        nameView.setText(name);
    }

    public void setNumText(String num) {
        numView.setText(num);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * Reapplies the stored state so the drawables and colors follow the new flag at once.
     */
    public void setAvailable(boolean available) {
        this.available = available;
        setState(state);
    }

    public void setState(int state) {
        this.state = state;
        // NORMAL and NO_PRICE share one branch and differ only in whether the unit text shows.
        // Every branch resets the amount to 14dip.
        switch (state) {
            case STATE_NORMAL:
            case STATE_NO_PRICE:
                if (state == STATE_NO_PRICE) {
                    numView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    unitView.setVisibility(GONE);
                } else {
                    unitView.setVisibility(VISIBLE);
                    numView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                if (available) {
                    coverView.setImageResource(R.drawable.book_shelf_video_list);
                } else {
                    coverView.setImageResource(R.drawable.book_shelf_video_disable_list);
                }
                break;
            // MEDIUM uses its own pair of cover drawables and always shows the unit.
            case STATE_MEDIUM:
                numView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                unitView.setVisibility(VISIBLE);
                if (available) {
                    coverView.setImageResource(R.drawable.book_shelf_video_m_list);
                } else {
                    coverView.setImageResource(R.drawable.book_shelf_video_m_disable_list);
                }
                break;
        }

        // This runs for any state value. A disabled row drops the name from opaque to 0x80 alpha
        // (about 50%) and the activity from 0x80 to 0x4D alpha (about 30%).
        if (available) {
            nameView.setTextColor(0xFF222222);
            activityView.setTextColor(0x80333333);
        } else {
            nameView.setTextColor(0x80333333);
            activityView.setTextColor(0x4D333333);
        }
    }

    /**
     * Overrides the unit visibility that setState chose, until the next setState call with one of
     * the three known states sets it again.
     */
    public void setUnitVisibility(int visibility) {
        unitView.setVisibility(visibility);
    }
}
