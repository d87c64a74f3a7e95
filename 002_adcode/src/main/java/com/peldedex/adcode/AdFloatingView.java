package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The own interstitial's view (InterstitialAdController): the ad's picture, title and button in a card floating
 * in the dialog, with the close button (ClickAreaView) in its top right corner. Once on screen its picture, title
 * and button are handed to the listener (reportExposure) as the ad's click views.
 */
public class AdFloatingView extends BaseAdView<ConfigurableLoader, AdViewData> {
    public ImageView imageView;
    public TextView titleView;
    public TextView buttonView;
    public ClickAreaView closeView;

    public AdFloatingView(Context context, ConfigurableLoader loader, AdViewData data) {
        super(context, loader, data);
        NativeAdContainer2 ad = data.ad;
        int width = cardWidth(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.LTGRAY);
        content.addView(imageView, new LinearLayout.LayoutParams(width, width * 9 / 16));
        if (!TextUtils.isEmpty(ad.getImageUrl())) {
            ImageLoader loaderTask = new ImageLoader();
            loaderTask.url = ad.getImageUrl();
            loaderTask.display(imageView);
        }
        int pad = ViewUtils.dpToPx(context, 12);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(!TextUtils.isEmpty(ad.getTitle()) ? ad.getTitle() : ad.getAppName());
        titleView.setPadding(pad, pad, pad, 0);
        content.addView(titleView, new LinearLayout.LayoutParams(width, -2));
        buttonView = new TextView(context);
        buttonView.setTextColor(Color.WHITE);
        buttonView.setBackgroundColor(Color.parseColor("#0090fa"));
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setText(!TextUtils.isEmpty(ad.getButtonText()) ? ad.getButtonText() : "查看详情");
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(-1, ViewUtils.dpToPx(context, 40));
        buttonParams.setMargins(pad, pad, pad, pad);
        content.addView(buttonView, buttonParams);
        addView(content, new FrameLayout.LayoutParams(width, -2));

        int closeSize = ViewUtils.dpToPx(context, 24);
        closeView = new ClickAreaView(context);
        closeView.bind(ad.getMediaInfo(), closeSize, closeSize);
        closeView.setOnClickAreaViewListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewInteractionListener listener = getViewInteractionListener();
                if (listener != null) {
                    listener.onCloseClicked();
                }
            }
        });
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(closeSize, closeSize);
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeParams.topMargin = closeSize / 4;
        closeParams.rightMargin = closeSize / 4;
        addView(closeView, closeParams);
    }

    /** The card's width: four fifths of the screen's. */
    public int cardWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        List<View> clickViews = new ArrayList<>();
        clickViews.add(imageView);
        clickViews.add(titleView);
        clickViews.add(buttonView);
        reportExposure(clickViews);
    }

    @Override
    public List<View> getCloseViews() {
        List<View> views = new ArrayList<>();
        views.add(closeView);
        return views;
    }
}
