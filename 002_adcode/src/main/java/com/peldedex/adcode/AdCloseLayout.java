package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The view of a JD native interstitial (NativeAdImpl): the material's picture at the slot's size
 * in dp with its title below and a close button in the corner. Once attached it hands its click
 * views to the listener (onBound); the close button tells onCloseClicked.
 */
public class AdCloseLayout extends BaseAdView<AdInfo, JadMaterialWrapper> {
    public final ImageView imageView;
    public final TextView titleView;
    public final TextView closeView;

    public AdCloseLayout(Context context, AdInfo adInfo, JadMaterialWrapper material, float widthDp, float heightDp) {
        super(context, adInfo, material);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        content.addView(imageView, new LinearLayout.LayoutParams(
                widthDp > 0 ? ViewUtils.dpToPx(context, widthDp) : LinearLayout.LayoutParams.MATCH_PARENT,
                heightDp > 0 ? ViewUtils.dpToPx(context, heightDp) : LinearLayout.LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setText(material.title);
        titleView.setTextColor(Color.BLACK);
        content.addView(titleView);
        addView(content);
        closeView = new TextView(context);
        closeView.setText("×");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(0x80000000);
        closeView.setGravity(Gravity.CENTER);
        int size = ViewUtils.dpToPx(context, 24);
        addView(closeView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewInteractionListener listener = getViewInteractionListener();
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        ImageLoader loader = new ImageLoader();
        loader.url = material.source;
        loader.display(imageView);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        List<View> clickViews = new ArrayList<>();
        clickViews.add(imageView);
        clickViews.add(titleView);
        reportExposure(clickViews);
    }

    @Override
    public List<View> getCloseViews() {
        return Collections.<View>singletonList(closeView);
    }
}
