/*
 * Builds and sizes a feed ad card. A media box sits on the left. To its right are a title row with
 * a close-button slot and, below it, a description and call-to-action row. An ad info line sits
 * under the whole row. createContentView creates the views and stores them in inherited fields.
 * prepareContent fills the title, description and CTA text from the ad data. applyWidth turns the
 * final card width into pixel sizes and margins, casting the LinearLayout params those views carry
 * once they are added.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FeedAdView extends BaseAdView3 {
    @Override
    public void prepareContent() {
        // Each view is null-checked. A null or empty title or description leaves the view's
        // current text in place.
        if (titleView != null) {
            String title = AdUtils.getTitle(adData);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
        if (descriptionView != null) {
            // 内容
            String desc = AdUtils.getDescription(adData);
            if (!TextUtils.isEmpty(desc)) {
                descriptionView.setText(desc);
            }
        }

        if (ctaView != null) {
            // 广告action展示
            bindButtonText(ctaView);
        }

    }

    public FeedAdView(Context context, NativeAdContainer2 container, ConfigurableLoader loader,
                      float scale) {
        super(context, container, loader, scale);

	    adData.setTemplateId(102);

        ratioWidth = 0.201f;
        ratioHeight = 0.6f;
    }

    @Override
    public void onLayoutReady(Context context) {
    }

    @Override
    public void applyWidth(int viewWidth) {
        // 整个广告的宽度
        if (mediaContainer != null) {
            // media 宽度
            int mediaWidth = (int) (scale * viewWidth);
	        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mediaContainer
			        .getLayoutParams();
            lp.width = mediaWidth;
	        // The height is 0.5625, or 9/16, of the width. For example, viewWidth 1000 with scale
	        // 0.3 gives a 300 by 168 px media box with a 30 px right margin.
	        lp.height = (int) (mediaWidth * 0.5625);
            // media右边距margin
            lp.rightMargin = (int) (viewWidth * 0.03f);
	        mediaContainer.setLayoutParams(lp);
        }

        if (ctaView != null) {
            // cta text size and left margin
            int ctaSize = (int) (viewWidth * 0.03f);
            ctaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctaSize);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ctaView
		            .getLayoutParams();
            // The same pixel value serves as the text size and the left gap, for example 30 px
            // each at width 1000.
            lp.leftMargin = ctaSize;
        }

        if (coverContainer != null) {
            // close btn
            int closeSize = (int) (viewWidth * 0.05f);
            LinearLayout.LayoutParams iconParam = new LinearLayout
                    .LayoutParams(closeSize, closeSize);
            iconParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

            coverContainer.setLayoutParams(iconParam);
            coverContainer.addView(createCloseButton(closeSize));
        }

		if(descriptionView != null){
            // The description is 3% of the width and the title 4%, for example 30 px and 40 px at
            // width 1000.
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (int) (viewWidth * 0.03f));
        }

        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
		        (int) (viewWidth * 0.04f));
        }

        if (developerView != null){
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) developerView
                    .getLayoutParams();
            // 左右边距
            lp.leftMargin = lp.rightMargin = (int) (0.025f * viewWidth);
            developerView.setLayoutParams(lp);
            developerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (viewWidth * 0.016f));
        }
    }

	public LinearLayout contentLayout;

    @Override
	public View createContentView(Context context) {
    	contentLayout = new LinearLayout(context);
    	contentLayout.setOrientation(LinearLayout.VERTICAL);
    	contentLayout.setLayoutParams(createLinearParams());

    	LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setLayoutParams(createLinearParams());

		mediaContainer = createContainer(context, true);
		layout.addView(mediaContainer);

		LinearLayout layoutInner = new LinearLayout(context);

		// A zero width with weight 1 lets the text column take all the horizontal space the media
		// box leaves.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		layoutInner.setLayoutParams(lp);
		layoutInner.setGravity(Gravity.CENTER_VERTICAL);
		layoutInner.setOrientation(LinearLayout.VERTICAL);

		LinearLayout titleLayout = new LinearLayout(context);
		// A zero height with weight 1 makes the title row fill the column height left over after
		// the bottom row's wrap-content height.
		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		lpTitle.weight = 1;
		titleLayout.setLayoutParams(lpTitle);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		layoutInner.addView(titleLayout);

		titleView = new TextView(context);
		// The title takes the row's remaining width, which keeps the close-button container at the
		// right end.
		LinearLayout.LayoutParams lpInner2 = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lpInner2.weight = 1;
		titleView.setLayoutParams(lpInner2);
		titleView.setTextColor(Color.BLACK);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setMaxLines(1);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleLayout.addView(titleView);

		coverContainer = createLayout(context);
		titleLayout.addView(coverContainer);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView
				.getLayoutParams();
		// The text size has not been set yet, so this margin is half the TextView's default size
		// at creation. The margin at 794 works the same way.
		layoutParams.topMargin = (int) titleView.getTextSize() / 2;
		titleView.setLayoutParams(layoutParams);

		LinearLayout layoutBottom = new LinearLayout(context);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.bottomMargin = (int) titleView.getTextSize() / 2;
		layoutBottom.setLayoutParams(lp2);

		// 垂直 居中对齐
		layoutBottom.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		layoutBottom.setOrientation(LinearLayout.HORIZONTAL);

		descriptionView = new TextView(context);
		descriptionView.setMaxLines(1);
		descriptionView.setEllipsize(TextUtils.TruncateAt.END);
		descriptionView.setTextColor(Color.BLACK);

		LinearLayout.LayoutParams lpDescription = new LinearLayout.LayoutParams(
						0,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 on the description pushes the CTA to the right end of the bottom row, and long
		// descriptions end in an ellipsis.
		lpDescription.weight = 1;
		descriptionView.setLayoutParams(lpDescription);

		layoutBottom.addView(descriptionView);

		ctaView = new TextView(context);
		ctaView.setTextColor(0xFFFE3666);
		ctaView.getPaint().setFakeBoldText(true);

		// When added to layoutBottom, plain ViewGroup params are converted to
		// LinearLayout.LayoutParams, which the cast in applyWidth depends on.
		ctaView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		layoutBottom.addView(ctaView);

		layoutInner.addView(layoutBottom);

		layout.addView(layoutInner);
		contentLayout.addView(layout);

		developerView = new AdInfoTextView(context, 0);
		FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		    FrameLayout.LayoutParams.WRAP_CONTENT);
		developerView.setDeveloperNameLine(false);
		developerView.setLineTextType(1);
		// The subtitle and maxLength changes are made on the AdConfigSnapshot object, not on
		// adData's own fields. The subtitle is cleared only when sourceType is 2.
		CardData oldAdData = new AdConfigSnapshot(adData);
		if (adData.sourceType == 2) {
			oldAdData.subtitle = null;
		}
		oldAdData.maxLength = 20;
		developerView.setData(oldAdData);
		// The FrameLayout params are converted to LinearLayout.LayoutParams when the view is added
		// to contentLayout, which lets applyWidth cast them.
		developerView.setLayoutParams(layoutParams2);
        developerView.setTextColor(Color.GRAY);

		contentLayout.addView(developerView);

    	return contentLayout;

    }

	public AdInfoTextView developerView;
}
