/*
 * Builds a small native ad card in three stacked parts. The first is a title and description
 * block. The second is a rounded media frame holding the media container, the close button
 * container and an info label. The third is a bottom row with an icon, a second title and
 * description, and an action text. createContentView creates and nests the views, prepareContent
 * fills them and decides whether the bottom row shows, and applyWidth sizes each piece as a
 * fraction of one width w.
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

public class SmallCardView extends BaseAdView3 {

    public LinearLayout rootLayout;
    public LinearLayout contentLayout;
    public FrameLayout mediaFrame;

    public ImageView iconView;
    public TextView titleView2;
    public TextView descriptionView2;
    public LinearLayout bottomRow;
    public AdInfoTextView labelView;

    /**
     * The ratios and the scale floor are applied after the base constructor runs, so they replace
     * what it set. A scale below 1 is raised to 1, so the media is never narrower than w.
     */
    public SmallCardView(Context context, NativeAdContainer2 app, ConfigurableLoader config, float scale) {
        super(context,app,config,scale);
        this.ratioWidth = 0.85f;
        this.ratioHeight = 0.6f;
        if (scale < 1.0f) this.scale = 1.0f;
    }



    @Override
    public void applyWidth(int w) {
        // For w 600 and scale 1 the media is 600 by 337, because the 0.5625 factor gives height as
        // 9/16 of width.
        if (mediaContainer != null){
            //16：9 ->  w:h  1:9/16
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mediaContainer.getLayoutParams();
            // With scale 1.2 and w 600 the media becomes 720 by 405, wider than the width used for
            // all other pieces.
            int width = (int) (w * scale);
            param.width = width;
            param.height = (int) (width * 0.5625f);
            mediaContainer.setLayoutParams(param);
        }
        if (contentLayout != null){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            // For w 600 this is a 12 px gap under the top text block.
            params.bottomMargin = (int) (w * 0.02);
            contentLayout.setLayoutParams(params);
        }
        if (ctaView != null) {
            ctaView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (w * 0.03f));
        }
        if (bottomRow != null) {
            // For w 600 the bottom row gets 12 px top and bottom padding and 18 px on the right.
            int padding = (int) (w * 0.02f);
            int padding2 = (int) (w * 0.03f);
            bottomRow.setPadding(0, padding, padding2, padding);
        }

        // Sizes the close button container to 5% of w, with half that as top and right margin,
        // then adds a close button built at the same size. For w 600 the button is 30 px with 15
        // px margins.
        if (coverContainer != null) {
            int size = (int) (w * 0.05f);//关闭按钮的最终大小
            int margin = size / 2;//50%
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
            params.gravity = Gravity.RIGHT;//right
            params.rightMargin = margin;
            params.topMargin = margin;
            coverContainer.setLayoutParams(params);
            View view = createCloseButton(size);
            coverContainer.addView(view);
        }
        // For w 600 the title is 30 px, the second title 24 px, and both descriptions and the
        // action text 18 px.
        if (titleView != null) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (w * 0.05f));
        }
        if (descriptionView != null) {
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (w * 0.03f));
        }

        if (titleView2 != null){
            titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(w * 0.04f));
        }

        if (descriptionView2 != null){
            descriptionView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(w * 0.03f));
        }
        //图标大小为宽度(w*0.10f) - 1:1
        if (iconView != null){
            // For w 600 the icon is a 60 px square with an 18 px gap to its right.
            int size = (int) (w * 0.1f);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            params.width = size;
            params.height = size;
            params.rightMargin = (int)(size * 0.3);
            iconView.setLayoutParams(params);
        }
        //标签
        if (labelView != null){
            // Anchors the label at the bottom centre of the media frame. For w 600 its text is 9
            // px and its padding 7 px on every side.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) labelView.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            labelView.setLayoutParams(params);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (w * 0.016f));
            int size = (int)(w * 0.012f);
            labelView.setPadding(size,size,size,size);
        }
    }



    @Override
    public View createContentView(Context context) {

        // The bottom row starts hidden; prepareContent later decides whether it shows.
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(createLinearParams());
        //1.
        contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = createLinearParams();
        contentLayout.setLayoutParams(params);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_VERTICAL);

        //标题 目前是粗体
        titleView = new TextView(context);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleView.setTextColor(Color.BLACK);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.getPaint().setFakeBoldText(true);
        contentLayout.addView(titleView);
        //描述
        descriptionView = new TextView(context);
        descriptionView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        descriptionView.setTextColor(Color.GRAY);
        descriptionView.setMaxLines(2);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        contentLayout.addView(descriptionView);
        //添加到父
        rootLayout.addView(contentLayout);
        //2.
        mediaFrame = new RoundedCardView(context,true);
        mediaFrame.setLayoutParams(createFrameParams());

        mediaContainer = createContainer(context,true);
        mediaFrame.addView(mediaContainer);
        //关闭按钮
        coverContainer = createLayout(context);
        mediaFrame.addView(coverContainer);
        //标签
        labelView = new AdInfoTextView(context,3);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelView.setDeveloperNameLine(false);
        labelView.setLineTextType(1);
        CardData config = new AdConfigSnapshot(adData);
        config.maxLength = 20;
        labelView.setData(config);
        labelView.setGravity(Gravity.CENTER);
        mediaFrame.addView(labelView,labelParams);
        //添加到父
        rootLayout.addView(mediaFrame);
        //3. 图标标题
        bottomRow = new LinearLayout(context);
        LinearLayout.LayoutParams linearParams = createLinearParams();
        bottomRow.setLayoutParams(linearParams);
        bottomRow.setOrientation(LinearLayout.HORIZONTAL);
        bottomRow.setGravity(Gravity.CENTER_VERTICAL);
        bottomRow.setVisibility(View.GONE);
        iconView = new ImageView(context);
        iconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomRow.addView(iconView);

        LinearLayout contentLayout2 = new LinearLayout(context);
        // Zero width with weight 1 gives this text column all the space left between the icon and
        // the action text.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        contentParams.weight = 1;
        contentLayout2.setLayoutParams(contentParams);
        contentLayout2.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout2.setOrientation(LinearLayout.VERTICAL);

        titleView2 = new TextView(context);
        titleView2.setMaxLines(1);
        titleView2.setEllipsize(TextUtils.TruncateAt.END);
        titleView2.setTextColor(Color.BLACK);
        titleView2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout2.addView(titleView2);
        descriptionView2 = new TextView(context);
        descriptionView2.setMaxLines(2);
        descriptionView2.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView2.setTextColor(Color.GRAY);
        descriptionView2.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout2.addView(descriptionView2);
        bottomRow.addView(contentLayout2);
        ctaView = new TextView(context);
        ctaView.setTextColor(0xFFFE3666);
        ctaView.getPaint().setFakeBoldText(true);
        ctaView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomRow.addView(ctaView);
        rootLayout.addView(bottomRow);


        return rootLayout;
    }

    @Override
    public void prepareContent() {
        // Both text pairs are bound and the icon loaded before visibility is decided, so the
        // bottom row is filled even when it stays hidden.
        bindTexts(titleView,descriptionView,titleView2,descriptionView2);
        loadImage(iconView);
        // Video ads never show the bottom row. Other ads show it only when getAdText is non-empty,
        // and only then is the action text bound.
        if (isVideoAd()){
            if (bottomRow != null){
                bottomRow.setVisibility(View.GONE);
            }
        }else{
            if (TextUtils.isEmpty(getAdText())){
                if (bottomRow != null){
                    bottomRow.setVisibility(View.GONE);
                }
            }else{
                if (bottomRow != null){
                    bottomRow.setVisibility(View.VISIBLE);
                }
                if (ctaView != null){
                    bindButtonText(ctaView);
                }
            }
        }
    }
}
