package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The own banner's view (AdReleasable): the ad's picture with its title over it. Once it has its width on screen
 * LayoutTask sizes it, adds the close button, the shake hint and the tap square the ad asks for, and hands its
 * click views to the listener.
 */
public class AdBannerView extends BaseAdView<ConfigurableLoader, NativeAdContainer2> {
    public final AdData2 adInfo;
    public ImageView imageView;
    public TextView titleView;
    public ClickAreaView clickHandler;
    /** The ad asks for the shake hint (SpinnerAdView). */
    public boolean hasClickThrough;
    public SpinnerAdView refreshTimer;
    /** The ad asks for the tap square (TinyViewRenderer). */
    public boolean hasCloseButton;
    public TinyViewRenderer impressionTracker;
    public boolean laidOut;

    public AdBannerView(Context context, NativeAdContainer2 ad, ConfigurableLoader loader) {
        super(context, loader, ad);
        this.adInfo = ad.getMediaInfo();
        this.hasClickThrough = AdFlags.isShakeSensor(loader.config, adInfo);
        this.hasCloseButton = AdUtils.isTinyViewEnabled(loader.config, adInfo);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.LTGRAY);
        addView(imageView);
        if (!TextUtils.isEmpty(ad.getImageUrl())) {
            ImageLoader loaderTask = new ImageLoader();
            loaderTask.url = ad.getImageUrl();
            loaderTask.display(imageView);
        }
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setText(!TextUtils.isEmpty(ad.getTitle()) ? ad.getTitle() : ad.getAppName());
        addView(titleView, new FrameLayout.LayoutParams(-1, ViewUtils.dpToPx(context, 10)));
    }

    /** The banner is drawn at once: its load result is known as soon as it is asked for. */
    @Override
    public void setViewLoadListener(ViewLoadListener listener) {
        super.setViewLoadListener(listener);
        notifyLoadResult(adInfo != null);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!laidOut) {
            laidOut = true;
            post(new LayoutTask(this));
        }
    }
}
