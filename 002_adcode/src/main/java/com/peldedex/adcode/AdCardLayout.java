/*
 * Builds a vertical ad card and sizes it from a single width. createContentView builds three parts
 * in order: a rounded media frame holding the media container, a cover container and a tag label;
 * a title row with a title and a description; and a bottom row with an icon, a second title and
 * description, and call-to-action text. applyWidth later scales fonts, margins and sizes from one
 * pixel width, skipping any view that is null. prepareContent binds text and images and decides
 * whether the bottom row shows. All three methods share the view fields, so createContentView has
 * to run before the other two can affect anything.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 广告卡片组件
 */
public class AdCardLayout extends BaseAdView3 {

    public LinearLayout rootLayout;
    public RoundedCardView mediaContainer2;
    public LinearLayout bottomRow;
    public LinearLayout titleRow;
    public TextView titleView3;
    public TextView descView;
    public ImageView iconView;
    public AdInfoTextView tagView;

    public AdCardLayout(Context context, NativeAdContainer2 nativeAdContainer, ConfigurableLoader loader, float scale) {
        super(context, nativeAdContainer, loader, scale);
        // A scale below 1 is stored as 1, so in applyWidth the media area is never narrower than
        // the width it is given; for example, 0.8 becomes 1.
        if (scale < 1.0F)
            this.scale = 1.0f;
        ratioWidth = 0.85f;
        ratioHeight = 0.6f;
    }

    /**
     * Every size here is a fixed fraction of the width i, in pixels. With i = 1000 and scale 1 the
     * results are: media 1000 x 562, title row top margin 20, title 50 px and second title 40 px,
     * descriptions and CTA 30 px, icon 100 px with a 30 px gap, close button 50 px with 25 px
     * insets, and tag text 16 px with 12 px padding.
     */
    @Override
    public void applyWidth(int i) {
        if (mediaContainer != null) {
            // The height is 0.5625 of the width, which is a 16:9 frame. The cast only works if the
            // media container's layout params are FrameLayout params.
            int media_width = (int) ((float) i * scale);
            int media_height = (int) ((float) media_width * 0.5625f);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mediaContainer.getLayoutParams();
            layoutParams.width = media_width;
            layoutParams.height = media_height;
            mediaContainer.setLayoutParams(layoutParams);
        }
        if (titleRow != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleRow.getLayoutParams();
            layoutParams.topMargin = (int) (i * 0.02);
            titleRow.setLayoutParams(layoutParams);
        }
        if (ctaView != null) {
            ctaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((float) i * 0.03f));
        }
        if (bottomRow != null) {
            // The bottom row gets 2% of the width as top and bottom padding and 3% on the right,
            // with no left padding.
            int pad_size = (int) ((float) i * 0.02f);
            int pad_size2 = (int) ((float) i * 0.03f);
            bottomRow.setPadding(0, pad_size, pad_size2, pad_size);
        }
        if (coverContainer != null) {
            // The close button is a square of 5% of the width, inset from the top and right by
            // half its side. A button of that size is created and added to the cover container.
            int view_width = (int) ((float) i * 0.05f);
            int close_r_size = (int) ((float) view_width / 2f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view_width, view_width);
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.rightMargin = close_r_size;
            layoutParams.topMargin = close_r_size;
            coverContainer.setLayoutParams(layoutParams);
            View buttonView = createCloseButton(view_width);
            coverContainer.addView(buttonView);
        }
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((float) i * 0.05f));
        }
        if (descriptionView != null) {
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((float) i * 0.03f));
        }
        if (titleView3 != null) {
            titleView3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((float) i * 0.04f));
        }
        if (descView != null) {
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((float) i * 0.03f));
        }
        if (iconView != null) {
            int iconSize = (int) ((float)i * 0.1f);
            // This cast holds because adding iconView to the LinearLayout bottom row converted its
            // plain ViewGroup params into LinearLayout params.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)iconView.getLayoutParams();
            params.width = iconSize;
            params.height = iconSize;
            params.rightMargin = (int)(iconSize * 0.3);
            iconView.setLayoutParams(params);
        }

        //标签
        if (tagView != null) {
            //重新设置布局参数
            FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) tagView.getLayoutParams();
            // The tag keeps the params it was added with in createContentView. Only its gravity
            // changes here, which pins it to the bottom centre of the media frame.
            frameLayoutParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
            tagView.setLayoutParams(frameLayoutParams);

            tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((float) i * 0.016f));
            int padding = (int) ((float) i * 0.012f);
            tagView.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * Builds the view tree and stores each part in the fields that applyWidth and prepareContent
     * read later. The bottom row starts hidden, and only prepareContent can show it. The layout
     * params set here are the ones the casts in applyWidth depend on.
     */
    @Override
    public View createContentView(Context context) {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(createLinearParams());
        //视频布局
        mediaContainer2 = new RoundedCardView(context,true);
        mediaContainer2.setLayoutParams(createFrameParams());
        mediaContainer = createContainer(context,true);
        mediaContainer2.addView(mediaContainer);
        coverContainer = createLayout(context);
        mediaContainer2.addView(coverContainer);

        //标签视图
        tagView = new AdInfoTextView(context, 3);
        // The tag spans the full frame width: -1 is MATCH_PARENT and -2 is WRAP_CONTENT. Its data
        // is a snapshot of adData capped at maxLength 20.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(-1,-2);
        tagView.setDeveloperNameLine(false);
        tagView.setLineTextType(1);
        CardData cardData = new AdConfigSnapshot(adData);
        cardData.maxLength = 20;
        tagView.setData(cardData);
        tagView.setGravity(Gravity.CENTER);
        mediaContainer2.addView(tagView,frameLayoutParams);
        rootLayout.addView(mediaContainer2);

        //基本信息行
        titleRow = new LinearLayout(context);
        LinearLayout.LayoutParams mLayoutParams = createLinearParams();
        titleRow.setLayoutParams(mLayoutParams);
        titleRow.setOrientation(LinearLayout.VERTICAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        //主标题
        titleView = new TextView(context);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setTextColor(Color.BLACK);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.getPaint().setFakeBoldText(true);
        titleRow.addView(titleView);
        //描述
        descriptionView = new TextView(context);
        descriptionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        descriptionView.setTextColor(Color.GRAY);
        descriptionView.setMaxLines(2);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        titleRow.addView(descriptionView);
        rootLayout.addView(titleRow);

        //信息主体
        bottomRow = new LinearLayout(context);
        bottomRow.setLayoutParams(createLinearParams());
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setGravity(Gravity.CENTER_VERTICAL);
        // The bottom row stays GONE until prepareContent finds ad text on a non-video ad.
        bottomRow.setVisibility(View.GONE);
        //图标
        iconView = new ImageView(context);
        iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomRow.addView(iconView);

        LinearLayout mLinearLayout = new LinearLayout(context);
        // A zero width with weight 1 makes this text column fill all the space left between the
        // icon and the CTA text.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,-1);
        layoutParams.weight = 1;
        mLinearLayout.setLayoutParams(layoutParams);
        mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);

        //主标题
        titleView3 = new TextView(context);
        titleView3.setMaxLines(1);
        titleView3.setEllipsize(TextUtils.TruncateAt.END);
        titleView3.setTextColor(Color.BLACK);
        titleView3.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.addView(titleView3);
        //描述
        descView = new TextView(context);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextColor(Color.GRAY);
        descView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.addView(descView);
        bottomRow.addView(mLinearLayout);
        //按钮文字
        ctaView = new TextView(context);
        ctaView.setTextColor(0xFFFE3666);
        ctaView.getPaint().setFakeBoldText(true);
        ctaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomRow.addView(ctaView);
        rootLayout.addView(bottomRow);
        return rootLayout;
    }

    /**
     * Binds all four text views and the icon, then chooses whether the bottom row is visible.
     * Video ads always hide it, even when they have ad text. Other ads show it only when
     * getAdText() is non-empty, and only in that case is the CTA text bound.
     */
    @Override
    public void prepareContent() {
        bindTexts(titleView, descriptionView,titleView3,descView);
        loadImage(iconView);
        if(isVideoAd()){
            if(bottomRow != null)bottomRow.setVisibility(View.GONE);
        }else {
            if(TextUtils.isEmpty(getAdText())){
                if(bottomRow != null)bottomRow.setVisibility(View.GONE);
            }else {
                if(bottomRow != null)bottomRow.setVisibility(View.VISIBLE);
                if(ctaView != null)bindButtonText(ctaView);
            }
        }
    }
}
