package com.peldedex.adcode;

import android.content.Context;
import android.util.Pair;
import android.view.ViewGroup;

import com.peldedex.adsdk.model.AdCode;

/**
 * The SDK's request entry (Starmsgadfy.getAd): AdAdapterFactory picks the manager for the
 * listener's kind, and the slot's plan is asked of the ad server for it.
 */
public class AdFlags {

    /** The load request of a slot: its code id and ad count; the factory sets the kind. */
    public static AdConfig buildConfig(AdCode code) {
        AdConfig config = new AdConfig();
        config.codeId = code.getCodeId();
        config.adCount = code.getAdCount();
        return config;
    }

    /**
     * args: context, AdCode, then the listener last; with a ViewGroup container third, the
     * listener is one of the public ads.* listeners.
     */
    public static void handleAd(Object[] args) {
        Pair<AdConfig, AdReportCallback> pair = args.length > 3 && args[2] instanceof ViewGroup
                ? AdAdapterFactory.createAdAdapterForListener(args)
                : AdAdapterFactory.createAdAdapter(args);
        AdConfig config = pair.first;
        if (config == null) {
            // The arguments could not be read: nothing to request.
            return;
        }
        TimestampedEntry entry = new TimestampedEntry(config.codeId, AdSdkUtils.adTypeName(config.adType), pair.second);
        AdUtils.submitRequest(new AdResultCallback(entry, true), new AdPlanRequest((Context) args[0], config));
    }

    /** The url at index of the list, or the given url when the index is outside the list. */
    public static String resolve(int index, java.util.List<String> urls, String url) {
        return urls != null && index >= 0 && index < urls.size() ? urls.get(index) : url;
    }

    /**
     * Puts the ad label in the bottom left corner of an own ad's view (RewardVideoController): the ad's logo when it
     * has one, else the text "广告", the given size high and with the given margins (12 px when none).
     */
    public static void attach(android.widget.RelativeLayout root, AdData2 ad, int size, android.graphics.Rect margins) {
        android.content.Context context = root.getContext();
        android.widget.TextView label = new android.widget.TextView(context);
        label.setText("广告");
        label.setTextColor(android.graphics.Color.WHITE);
        label.setBackgroundColor(0x80000000);
        label.setGravity(android.view.Gravity.CENTER);
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(-2, size / 2);
        params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
        android.graphics.Rect m = margins != null ? margins : new android.graphics.Rect(12, 12, 12, 12);
        params.setMargins(m.left, m.top, m.right, m.bottom);
        root.addView(label, params);
        if (ad != null && !android.text.TextUtils.isEmpty(ad.logoUrl)) {
            android.widget.ImageView logo = new android.widget.ImageView(context);
            android.widget.RelativeLayout.LayoutParams logoParams = new android.widget.RelativeLayout.LayoutParams(size, size / 2);
            logoParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_LEFT);
            logoParams.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
            logoParams.setMargins(m.left, m.top, m.right, m.bottom);
            root.addView(logo, logoParams);
            ImageLoader loader = new ImageLoader();
            loader.url = ad.logoUrl;
            loader.display(logo);
        }
    }
    /** JD material counts as video when it carries a video URL. */
    public static boolean isVideo(com.jd.ad.sdk.dl.addata.JADMaterialData material) {
        return material != null && !android.text.TextUtils.isEmpty(material.getVideoUrl());
    }

    public static java.util.List<String> getImageUrls(com.jd.ad.sdk.dl.addata.JADMaterialData material) {
        return material != null ? material.getImageUrls() : null;
    }

    /** The first image URL of the material, or null. */
    public static String getImageUrl(com.jd.ad.sdk.dl.addata.JADMaterialData material) {
        java.util.List<String> urls = getImageUrls(material);
        return urls != null && !urls.isEmpty() ? urls.get(0) : null;
    }

    /**
     * Shake-to-open of an own ad (AdProviderSelector): the ad's play config sets a shake level for the motion
     * sensor, or else a tilt level for the gyroscope; an ad with neither gets no overlay.
     */
    public static boolean isShakeSensor(int kind, AdData2 ad) {
        return isFullScreen(ad);
    }

    public static boolean isGyroscope(int kind, AdData2 ad) {
        return isInteractive(ad);
    }

    public static boolean isFullScreen(AdData2 ad) {
        return ad != null && ad.playConfig != null && ad.playConfig.sLevel > 0;
    }

    public static boolean isInteractive(AdData2 ad) {
        return ad != null && ad.playConfig != null && ad.playConfig.tLevel > 0;
    }

    /** The first frame of a video already in the file cache, or null. */
    public static android.graphics.Bitmap getVideoThumbnail(String url) {
        java.io.File file = FileCache.InstanceHolder.instance.getFile(1, url);
        if (file == null) {
            return null;
        }
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Puts the ad label ("广告") in the bottom left corner of an own splash (SplashAdView) or banner, the given size high. */
    public static void addAdFlag(android.widget.FrameLayout root, AdData2 ad, int size, android.graphics.Rect margins) {
        android.widget.TextView label = new android.widget.TextView(root.getContext());
        label.setText("广告");
        label.setTextColor(android.graphics.Color.WHITE);
        label.setBackgroundColor(0x80000000);
        label.setGravity(android.view.Gravity.CENTER);
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(-2, size / 2);
        params.gravity = android.view.Gravity.LEFT | android.view.Gravity.BOTTOM;
        // The own banner (LayoutTask) gives no margins.
        if (margins != null) {
            params.setMargins(margins.left, margins.top, margins.right, margins.bottom);
        }
        root.addView(label, params);
    }

    /** The skip control an own splash (SplashAdView) runs with its countdown. */
    public static AdRenderer2 createLifecycleHandler(AdData2 ad) {
        return new AdRenderer2(ad);
    }

    /** The ad's play config asks slot type A (the card's shake hint, SpinnerAdView) of this kind. */
    public static boolean hasPrimaryFlag(int kind, AdData2 ad) {
        return ad != null && ad.playConfig != null && ad.playConfig.slotTypeA == kind;
    }

    /** The ad's play config asks slot type B (the card's tap square, TinyViewRenderer) of this kind. */
    public static boolean hasSecondaryFlag(int kind, AdData2 ad) {
        return ad != null && ad.playConfig != null && ad.playConfig.slotTypeB == kind;
    }

    /** The side of the tap square over a card (SquareLayoutRunnable): a fifth of the container's width. */
    public static int computeSquareSize(int kind, int containerWidth, AdData2 ad) {
        return containerWidth / 5;
    }

    /** The device's ABI as ConfigLoader reads it from the app's native library folder, once per process. */
    public static String abi;
}
