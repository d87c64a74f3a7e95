/*
 * Builds a rounded dialog card that recommends a book. It has a row with a cover image and a title
 * sentence, above a row of two equal buttons, one to put it off and one to read now. setCover
 * loads the cover, and either setBookName or showRecommend writes the title around the given name.
 * showRecommend also relabels the read button and shows a small tag image over the cover, while
 * setBookName hides that tag. Button taps go to the RecommendDialogListener set by setCallback;
 * with none set, a tap is only tracked.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.View.box.NightShadowLinearLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ShapeDrawableUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AnimImageView;

public class RecommendDialogView extends NightShadowLinearLayout {
    private TextView titleText;
    private AnimImageView coverImage;
    private AnimImageView tagImage;
    private TextView readButton;
    private LinearLayout buttonLayout;
    private RecommendDialogListener callback;
    private LinearLayout contentLayout;

    public RecommendDialogView(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        Util.dipToPixel(context, 0.67f);
        int cornerRadius = Util.dipToPixel(context, 3.13f);
        int dp3 = Util.dipToPixel(getResources(), 3);
        int dp5 = Util.dipToPixel(getResources(), 5);
        int dp10 = Util.dipToPixel(getResources(), 10);
        int dp12 = Util.dipToPixel(getResources(), 12);
        int dp20 = Util.dipToPixel(getResources(), 20);
        int dp22 = Util.dipToPixel(getResources(), 22);
        int dp23 = Util.dipToPixel(getResources(), 23);
        int dp24 = Util.dipToPixel(getResources(), 24);
        int dp36 = Util.dipToPixel(getResources(), 36);
        int dp45 = Util.dipToPixel(getResources(), 45);
        int dp60 = Util.dipToPixel(getResources(), 60);

        setCorners(Util.dipToPixel(APP.getResources(), 11), 0x0f);

        setOrientation(VERTICAL);
        // Fills the parent's width and wraps its height; the white rounded background comes from a
        // drawable resource.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.bg_dialog_layout_corners_white);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(HORIZONTAL);
        // 20dp padding at the sides, 23dp at the top and 22dp at the bottom; children are centered
        // vertically, so a short title lines up with the middle of the 60dp cover.
        contentLayout.setPadding(dp20, dp23, dp20, dp22);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(contentLayout, -1, -2);
        this.contentLayout = contentLayout;

        RelativeLayout layout = new RelativeLayout(context);
        AnimImageView animImageView = new AnimImageView(context);
        animImageView.setAspectRatio(1.32f);
        animImageView.setShadowEnabled(false);
        animImageView.setCornerRadius(cornerRadius);
        animImageView.setRoundCorner(cornerRadius, 0);
        // This one 45 by 60dp params object sizes the cover inside the RelativeLayout and is
        // passed again below to size the RelativeLayout within the content row.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(dp45, dp60);
        layout.addView(animImageView, llp);
        AnimImageView tagImage = new AnimImageView(context);
        tagImage.setAspectRatio(1.32f);
        tagImage.setShadowEnabled(false);
        tagImage.setCornerRadius(cornerRadius);
        tagImage.setRoundCorner(cornerRadius, 0);
        tagImage.setImageResId(R.drawable.ic_toufang_duanju);
        // -1 is RelativeLayout.TRUE for both rules, which pins the 12dp-wide tag to the
        // bottom-right corner over the cover with a 3dp inset from the right.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(dp12, -2);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        rllp.rightMargin = dp3;
        layout.addView(tagImage, rllp);

        contentLayout.addView(layout, llp);

        this.coverImage = animImageView;
        animImageView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        this.tagImage = tagImage;
        // Hidden until showRecommend makes it visible.
        tagImage.setVisibility(GONE);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(0xff222222);
        textView.setLineSpacing(0f, 1.2f);
        // The title wraps its content and sits 10dp after the cover.
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = dp10;
        contentLayout.addView(textView, llp);

        titleText = textView;

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(HORIZONTAL);
        // The button row spans the card width minus 20dp on each side and leaves 24dp below it to
        // the card's bottom edge.
        llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.leftMargin = dp20;
        llp.rightMargin = dp20;
        llp.bottomMargin = dp24;
        addView(buttonLayout, llp);

        this.buttonLayout = buttonLayout;

        textView = new TextView(context);
        textView.setText("以后再说");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0xff222222);
        textView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives each button half the row, and the 5dp margins on their
        // facing sides leave a 10dp gap between them.
        llp = new LinearLayout.LayoutParams(0, dp36, 1);
        llp.rightMargin = dp5;
        buttonLayout.addView(textView, llp);

        textView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Only the listener is told; this view does not close or hide anything itself.
                if (callback != null) {
                    callback.onCancel();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both buttons use a 20dp-radius shape. This one's 0x0d alpha makes it a faint grey tint,
        // while the read button's fill is fully opaque.
        textView.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0x0d333333));

        textView = new TextView(context);
        textView.setText("立即阅读");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.CENTER);
        llp = new LinearLayout.LayoutParams(0, dp36, 1);
        llp.leftMargin = dp5;
        buttonLayout.addView(textView, llp);
        readButton = textView;
        textView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (callback != null) {
                    callback.onRead();
                }

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        textView.setBackground(ShapeDrawableUtil.createRadiusDrawable(Util.dipToPixel2(20), 0xfffc422c));
    }

    /**
     * Loading the URL into the cover view is left to Util.setCover.
     */
    public void setCover(String cover) {
        Util.setCover(coverImage, cover);
    }

    public void setBookName(String bookName) {
        SpannableStringBuilder builder = new SpannableStringBuilder("通过智能分析发现你对《");
        builder.append(bookName);
        builder.append("》感兴趣");
        titleText.setText(builder);
        // Hides the tag in case an earlier showRecommend showed it, so one view can be reused for
        // either kind of prompt.
        tagImage.setVisibility(GONE);
    }

    /**
     * Builds the same title sentence as setBookName with text as the name, replaces the read
     * button's label with content, and shows the tag over the cover.
     */
    public void showRecommend(String text, String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder("通过智能分析发现你对《");
        builder.append(text);
        builder.append("》感兴趣");
        titleText.setText(builder);
        // The button label set here stays in place until another showRecommend call replaces it.
        readButton.setText(content);
        tagImage.setVisibility(VISIBLE);
    }

    public void setCallback(RecommendDialogListener callback) {
        this.callback = callback;
    }

    public interface RecommendDialogListener {
        void onRead();

        void onCancel();
    }
}
