/*
 * Builds a card-style native ad from a text column, a right-hand media container and a bottom info
 * line, then sizes every part from one width. createContentView must run first: it creates the
 * views and their LinearLayout params, which applyWidth casts and edits in place. prepareContent
 * then fills the title, description and call-to-action text from adData. titleView,
 * descriptionView, ctaView, coverContainer and mediaContainer are fields of BaseAdView3 that this
 * class assigns.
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

/**
 * 图文卡片广告实现
 * 
 */
public class AdInfoCardView extends BaseAdView3 {

	public LinearLayout container;
	public AdInfoTextView descriptionView3;

	@Override
	public View createContentView(Context context) {
		// The root stacks the title-and-media row first and the info text view last.
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(createLinearParams());

		LinearLayout bottomlinearLayout = new LinearLayout(context);
		bottomlinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomlinearLayout.setLayoutParams(createLinearParams());
		container.addView(bottomlinearLayout);

		LinearLayout horizontalLL = new LinearLayout(context);
		// Width 0 with weight 1 makes this column take all the row width the media container
		// leaves, and height -1 matches the row.
		LinearLayout.LayoutParams horizontalParams = new LinearLayout.LayoutParams(0,
				-1);
		horizontalParams.weight = 1f;
		horizontalLL.setLayoutParams(horizontalParams);
		horizontalLL.setGravity(Gravity.CENTER_VERTICAL);
		bottomlinearLayout.addView(horizontalLL);

		horizontalLL.setOrientation(LinearLayout.VERTICAL);

		LinearLayout topLL = new LinearLayout(context);
		// Height 0 with weight 1 lets the title row fill whatever height remains above the
		// wrap-content bottom row.
		LinearLayout.LayoutParams topLLParams = new LinearLayout.LayoutParams(-1, 0);
		topLLParams.weight = 1f;
		topLL.setLayoutParams(topLLParams);
		topLL.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLL.addView(topLL);

		titleView = new TextView(context);
		LinearLayout.LayoutParams cal = new LinearLayout.LayoutParams(0, -1);
		cal.weight = 1f;
		titleView.setLayoutParams(cal);
		titleView.setTextColor(Color.BLACK);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setMaxLines(1);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		topLL.addView(titleView);

		topLL.addView(coverContainer = createLayout(context));

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
		// The margin is half the default text size at creation, before applyWidth sets the real
		// size, so later resizing does not update it.
		layoutParams.topMargin = (int) titleView.getTextSize() / 2;
		titleView.setLayoutParams(layoutParams);

		LinearLayout bottomLL = new LinearLayout(context);
		LinearLayout.LayoutParams bottomLLParams = new LinearLayout.LayoutParams(-1, -2);
		bottomLLParams.bottomMargin = (int) titleView.getTextSize() / 2;
		bottomLL.setLayoutParams(bottomLLParams);
		bottomLL.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		bottomLL.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLL.addView(bottomLL);

		descriptionView = new TextView(context);
		descriptionView.setMaxLines(1);
		descriptionView.setEllipsize(TextUtils.TruncateAt.END);
		descriptionView.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams descriptionViewParams = new LinearLayout.LayoutParams(
				0, -2);
		descriptionViewParams.weight = 1f;
		descriptionView.setLayoutParams(descriptionViewParams);
		bottomLL.addView(descriptionView);

		ctaView = new TextView(context);
		ctaView.setTextColor(0xFFFE3666);
		ctaView.getPaint().setFakeBoldText(true);
		ctaView.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
		bottomLL.addView(ctaView);

		// It is added after the text column, so the media container sits at the row's right end;
		// its width and 16:9 height come from applyWidth.
		bottomlinearLayout.addView(mediaContainer = createContainer(context, true));
		descriptionView3=new AdInfoTextView(context, 0);
		// LinearLayout.addView converts these FrameLayout params into LinearLayout params, which
		// is why applyWidth can later cast them.
		FrameLayout.LayoutParams adInfoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		descriptionView3.setDeveloperNameLine(false);
		descriptionView3.setLineTextType(1);
		// The subtitle removal and the maxLength of 20 are set on this snapshot, not on adData.
		AdConfigSnapshot clone=new AdConfigSnapshot(adData);
		if(adData.sourceType==2) {
			clone.subtitle=null;
		}
		clone.maxLength=20;
		descriptionView3.setData(clone);
		descriptionView3.setLayoutParams(adInfoParams);
		descriptionView3.setTextColor(Color.GRAY);
		container.addView(descriptionView3);
		return container;
	}

	@Override
	public void applyWidth(int width) {
		if (mediaContainer != null) {
			// Example with width 1000 and scale 0.3: the media box is 300 by 168 (300*9/16
			// truncated) with a 30px left margin. The call-to-action and description get 30px
			// text, the title gets 40px, the close area is 50 by 50, and the info line gets 16px
			// text with 25px side margins.
			int calWidth = (int) (width * scale);
			LinearLayout.LayoutParams mediaContainerLayoutParams = (LinearLayout.LayoutParams) mediaContainer
					.getLayoutParams();
			mediaContainerLayoutParams.width = calWidth;
			mediaContainerLayoutParams.height = (int) (calWidth * 9f / 16);
			mediaContainerLayoutParams.leftMargin = (int) (width * 0.03f);
			mediaContainer.setLayoutParams(mediaContainerLayoutParams);
		}
		if (ctaView != null) {
			int calTextSize = (int) (width * 0.03f);
			ctaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, calTextSize);
			LinearLayout.LayoutParams ctaViewLayoutParams = (LinearLayout.LayoutParams) ctaView
					.getLayoutParams();
			ctaViewLayoutParams.leftMargin = calTextSize;
		}
		if (coverContainer != null) {
			int calWidth = (int) (width * 0.05f);
			LinearLayout.LayoutParams coverContainerLayoutParams = new LinearLayout.LayoutParams(
					calWidth, calWidth);
			// 21 is Gravity.RIGHT | Gravity.CENTER_VERTICAL (5 | 16).
			coverContainerLayoutParams.gravity = 21;
			coverContainer.setLayoutParams(coverContainerLayoutParams);

			// The close button is sized to the square's side.
			coverContainer.addView(createCloseButton(calWidth));
		}
		if (descriptionView != null) {
			descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(width*0.03f));
		}
		if (titleView != null) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(width*0.04f));
		}
		if(descriptionView3!=null) {
			LinearLayout.LayoutParams adInfoLayoutParams = (LinearLayout.LayoutParams) descriptionView3.getLayoutParams();
			adInfoLayoutParams.leftMargin=adInfoLayoutParams.rightMargin=(int)(width*0.025f);
			descriptionView3.setLayoutParams(adInfoLayoutParams);
			descriptionView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (width * 0.016f));
		}
	}

	public AdInfoCardView(Context context, NativeAdContainer2 m, ConfigurableLoader c, float scale){
		super(context, m, c,scale);
		// The template id and the two ratios are written into base-class state right after super
		// returns.
		adData.setTemplateId(101);
		ratioWidth=0.201f;
		ratioHeight=0.6f;
	}

	@Override
	public void onLayoutReady(Context context) {

	}

	@Override
	public void prepareContent() {
		if (titleView != null) {
			String titleText = AdUtils.getTitle(adData);
			// An empty string leaves the current text in place instead of clearing it.
			if (!TextUtils.isEmpty(titleText)) titleView.setText(titleText);
		}
		if (descriptionView != null) {
			String descriptionText = AdUtils.getDescription(adData);
			if (!TextUtils.isEmpty(descriptionText)) descriptionView.setText(descriptionText);
		}
		if (ctaView != null) bindButtonText(ctaView);
	}
}
