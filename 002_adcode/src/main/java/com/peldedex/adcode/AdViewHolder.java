package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout of a self-rendered draw ad in its container: the ad's own view (or an image view for
 * its image URL) filling it, and the title, description and action button at the bottom. The whole
 * container is a click view; the button is the creative view.
 */
public class AdViewHolder {
    public final Context context;
    public final int adType;
    public final FrameLayout container;
    public final String imageUrl;
    public final List<View> clickViews = new ArrayList<>();
    public final List<View> creativeViews = new ArrayList<>();
    public final TextView titleView;
    public final TextView descView;
    public final TextView buttonView;

    public AdViewHolder(Context context, int adType, FrameLayout container, String imageUrl) {
        this.context = context;
        this.adType = adType;
        this.container = container;
        this.imageUrl = imageUrl;
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setContentDescription(imageUrl);
            container.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        descView = new TextView(context);
        buttonView = new TextView(context);
        bottom.addView(titleView);
        bottom.addView(descView);
        bottom.addView(buttonView);
        container.addView(bottom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        clickViews.add(container);
        creativeViews.add(buttonView);
    }

    /** Puts the ad's own view under the texts. */
    public void bindView(View adView) {
        ViewUtils.removeFromParent(adView);
        container.addView(adView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void bindText(String title, String description, String buttonText) {
        titleView.setText(title);
        descView.setText(description);
        buttonView.setText(buttonText);
    }
}
