package com.milavex.sdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavex.sdk.base.models.MilavexAdUnit;

/**
 * A splash ad's view: inflates the kind's layout, looks up the views every splash kind fills,
 * and reports show, clicks and the skip button to the SplashAdListener.
 */
public abstract class SplashBaseView extends BaseAdView {
    public final Context context;
    public final SplashAdListener adListener;
    public final SplashAdConfig adConfig;
    public final View rootView;
    public ViewGroup adContainer;
    public View coverView;
    public TextView titleText;
    public TextView descText;
    public TextView ctaButton;
    public ImageView iconView;
    public View skipView;
    public TextView closeText;
    public ImageView soundButton;
    public ImageView backgroundView;

    public SplashBaseView(Context context, SplashAdListener adListener, MilavexAdUnit adUnit, SplashAdConfig adConfig) {
        super(context, adUnit);
        this.context = context;
        this.adListener = adListener;
        this.adConfig = adConfig;
        rootView = LayoutInflater.from(context).inflate(getLayoutId(context), this, false);
        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adContainer = rootView.findViewById(ResourceUtil.getId(context, "gt_splash_container"));
        coverView = rootView.findViewById(ResourceUtil.getId(context, "gt_splash_cover"));
        titleText = rootView.findViewById(ResourceUtil.getId(context, "gt_splash_title"));
        descText = rootView.findViewById(ResourceUtil.getId(context, "gt_splash_desc"));
        ctaButton = rootView.findViewById(ResourceUtil.getId(context, "gt_splash_cta"));
        iconView = rootView.findViewById(ResourceUtil.getId(context, "gt_splash_icon"));
        skipView = rootView.findViewById(ResourceUtil.getId(context, "gt_splash_skip"));
        closeText = rootView.findViewById(ResourceUtil.getId(context, "gt_splash_close_text"));
        soundButton = rootView.findViewById(ResourceUtil.getId(context, "gt_splash_sound"));
        backgroundView = rootView.findViewById(ResourceUtil.getId(context, "gt_splash_background"));
        skipView.setOnClickListener(v -> {
            release();
            adListener.onAdSkip();
        });
    }

    public abstract int getLayoutId(Context context);

    public abstract void onPause();

    public abstract void onResume();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        adListener.onAdShow();
    }

    @Override
    public void handleClick(String portal) {
        dispatchAdClick(portal);
        adListener.onAdClick(portal);
    }
}
