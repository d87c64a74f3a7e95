/*
 * Adapts a JD native feed slot to the app's feed-ad interface. load sizes and requests the slot,
 * and LoadListener wraps the loaded JADNative into a single NativeAdItem for the callback. That
 * item exposes the first material's text, images and price. getVideoView builds a
 * JadNativeVideoView for video or shake material and attaches VideoListener, which relays player
 * events and applies the muted flag. registerViewForInteraction must run after getVideoView for
 * the shake view to join the click list, and destroy nulls the SDK object so later getters return
 * null or zero.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jd.ad.sdk.dl.addata.JADMaterialData;
import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.nativead.JADNative;
import com.jd.ad.sdk.nativead.JADNativeInteractionListener;
import com.jd.ad.sdk.nativead.JADNativeLoadListener;
import com.jd.ad.sdk.nativead.JADNativeWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 京东信息流广告实现。
 */
public class JdNativeAd extends AbstractFeedAd {

    /**
     * Created by load; onLoadSuccess wraps it only when it is non-null.
     */
    public JADNative nativeAd;
    /**
     * Starts silent until load copies the flag from adInfo.
     */
    public boolean muted = true;
    /**
     * Created lazily by the first registerViewForInteraction call and reused by every later item
     * of this ad.
     */
    public AdCallbackHolder adTemplate;
    public int templateType;

    public JdNativeAd(Context context, AdInfo override, AdLoadParams adParams, FeedAdListener listener) {
        super(context, override, adParams, listener);
    }

    @Override
    public void load() {
        // The mute flag is copied from adInfo.enabled, so an enabled entry plays video silently;
        // VideoListener.onPrepared applies it to the player volume.
        muted = adInfo.enabled;
        // The platform code 19 passed here is the same one returned by getAdType and getPlatform
        // and reported with errors.
        ViewUtils.initAdn(19, appContext, adInfo.title, adInfo.subTitle);
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        // Sizes are converted from pixels to dp. With a 1080-pixel-wide screen at density 3 and no
        // scales set, w is 1080 / 3 = 360 and h is 360 / 1.8 = 200; a positive heightScale
        // replaces the 1.8:1 ratio.
        float w = adInfo.widthScale > 0 ? adInfo.widthScale / dm.density : dm.widthPixels / dm.density;
        float h = adInfo.heightScale > 0 ? adInfo.heightScale / dm.density : (float) (w / 1.8);
        JADSlot slot = new JADSlot.Builder()
              .setSlotID(adInfo.codeId)
              .setAdType(2)
              .setImageSize(w,h)
              .build();
        nativeAd = new JADNative(slot);
        // The outcome arrives later on LoadListener; this call returns nothing.
        nativeAd.loadAd(new LoadListener());
    }

    @Override
    public int getAdType() {
        return 19;
    }

    public class LoadListener implements JADNativeLoadListener {

        @Override
        public void onLoadFailure(int errorCode, String errorMsg) {
            // The SDK error code and message are passed through unchanged, tagged with platform
            // code 19.
            if (callback != null) callback.onError(19, errorCode, errorMsg);
        }

        @Override
        public void onLoadSuccess() {
            // A success with no callback or a null nativeAd is dropped without any callback.
            if (callback != null && nativeAd != null) {
                List<NativeAdData3> list = new ArrayList<>();
                // Only one item is reported per load, built from the first entry of the SDK's data
                // list.
                list.add(new NativeAdItem(nativeAd));
                callback.onLoad(JdNativeAd.this, list);
            }
        }
    }

    public class NativeAdItem extends AdDataBase implements JADNativeInteractionListener {

        public JADNative jadNative;
        /**
         * First entry of the SDK data list at construction; null when the list is absent or empty
         * or its first entry is null, in which case the text getters return null.
         */
        public JADMaterialData materialData;
        /**
         * Replaced on each getVideoView call; registerViewForInteraction reads it to add the shake
         * view.
         */
        public JadNativeVideoView videoView;
        /**
         * Kept so getVideoView can attach it to a view created after this listener was set.
         */
        public VideoListener videoListener;

        @Override
        public void setVideoListener(NativeAdData3.VideoStateListener listener) {
            videoListener = new VideoListener(listener);
            // If the view does not exist yet, getVideoView attaches the listener later; here it is
            // attached only for video material.
            if (videoView != null && AdFlags.isVideo(materialData)) {
                videoView.setMediaPlayerListener(videoListener);
            }
        }

        public NativeAdItem(JADNative nativeAd) {
            jadNative = nativeAd;
            if (nativeAd != null && nativeAd.getDataList() != null) {
                if (!nativeAd.getDataList().isEmpty() && nativeAd.getDataList().get(0) != null) {
                    materialData = nativeAd.getDataList().get(0);
                }
            }
        }

        public int getPlatform() {
            return 19;
        }

        @Override
        public AbstractFeedAd getSettings() {
            return JdNativeAd.this;
        }

        @Override
        public Bitmap getAdLogo() {
            // The bitmap returned comes from AdLogoUtils.getLogo(adInfo); an exception from either
            // call yields null.
            try {
                JADNativeWidget.getLogo(appContext);
                return AdLogoUtils.getLogo(adInfo);
            } catch (Throwable e) {
                return null;
            }
        }

        @Override
        public String getButtonText() {
            return super.getButtonText();
        }

        @Override
        public int getCreativeType() {
            // Video material, or non-video material with interaction type 1, returns 4; only
            // non-video material without that interaction returns 16777219. For example, an image
            // ad with interaction type 1 returns 4.
            if(!AdFlags.isVideo(materialData)) {
                boolean shake = false;
                try {
                    shake = materialData != null && materialData.getEventInteractionType() == 1;
                } catch (Throwable e) {
                }
                if (!shake) {
                    return 16777219;
                }
            }
            return 4;
        }

        @Override
        public String getDesc() {
            try {
                return materialData != null ? materialData.getDescription() : null;
            } catch (Throwable e) {
                return null;
            }
        }

        @Override
        public String getHtmlSnippet() {
            return null;
        }

        @Override
        public int getHeight() {
            return 0;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public String getIcpNumber() {
            return null;
        }

        @Override
        public String getImageUrl() {
            return AdFlags.getImageUrl(materialData);
        }

        @Override
        public List<String> getImageUrls() {
            return AdFlags.getImageUrls(materialData);
        }

        @Override
        public int getInteractionType() {
            return 0;
        }

        @Override
        public double getPrice() {
            double result = 0;
            // Any failure, including a null jadNative after destroy or a missing extra, leaves the
            // price at 0.
            try {
                result = jadNative.getJADExtra().getPrice();
            } catch (Throwable e) {
            }
            return result;
        }

        @Override
        public String getTitle() {
            try {
                return materialData != null ? materialData.getTitle() : null;
            } catch (Throwable e) {
                return null;
            }
        }

        @Override
        public int getUnionType() {
            return AdSdkUtils.toAdTypeCode(adInfo);
        }

        @Override
        public View getVideoView() {
            try {
                // No view is built unless the material is video or has interaction type 1.
                if (jadNative == null) return null;
                if (!AdFlags.isVideo(materialData) &&
                      !(materialData != null && materialData.getEventInteractionType() == 1))
                    return null;
                // A new view is created on every call and replaces videoView, so
                // registerViewForInteraction works with the latest one.
                videoView = new JadNativeVideoView(getContext(), null, 0, jadNative);
                boolean shake = materialData.getEventInteractionType() == 1;
                int t = materialData.getMediaSpecSetType();
                // Only media spec types 10007 and 10008 count as video shake; a shake ad with any
                // other spec type shows the cover image and gets no player listener.
                boolean videoShake = t == 10008 || t == 10007;
                videoView.setAdTypeIsShake(shake);
                if (shake && !videoShake) {
                    videoView.setCoverImage(getImageUrl());
                } else {
                    // Non-shake video and video-shake material play the video URL with
                    // videoListener, which is still null if setVideoListener has not been called.
                    videoView.setVideoUrl(materialData.getVideoUrl());
                    videoView.setMediaPlayerListener(videoListener);
                    JadNativeVideoView view = videoView;
                    // 绑定可见性跟踪
                    if (view.hasVideoUrl()) {
                        ViewVisibilityTracker tracker = view.helper;
                        // The attached flag keeps the tracker from being added as an attach-state
                        // listener more than once.
                        if (!tracker.attached) {
                            tracker.attached = true;
                            tracker.callback = view;
                            tracker.windowFocused = view.hasWindowFocus();
                            view.addOnAttachStateChangeListener(tracker);
                        }
                        // targetView is set and window focus checked on every pass, including when
                        // the tracker was already attached.
                        tracker.targetView = view;
                        tracker.checkWindowFocus();
                    }
                }

                // Views are built only after the cover image or the video URL has been set, on
                // both branches.
                videoView.buildViews();
                return videoView;
            } catch (Throwable e) {
                // Any exception returns null, though videoView may already hold the new view.
                return null;
            }
        }

        public int getTemplateType() {
            return templateType;
        }

        @Override
        public int getWidth() {
            return 0;
        }

        @Override
        public void onClick(View view) {
            if (callback != null) callback.onAdLoaded(this);
        }

        @Override
        public void onClose(View view) {
        }

        @Override
        public void onExposure() {
            if (callback != null) callback.onAdClosed(this);
        }

        @Override
        public void resume() {}

        @Override
        public void registerViewForInteraction(ViewGroup container, List<View> clickList, List<View> creativeList, FrameLayout.LayoutParams adLogoParam) {
            AdLoadParams params = loadParams;
            if (adTemplate == null) {
                adTemplate = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
            }
            // Creative views are merged into clickList, so the same list goes to both the base
            // class and the SDK.
            if (creativeList != null && !creativeList.isEmpty() && clickList != null) clickList.addAll(creativeList);
            try {
                // The shake view is added only when getVideoView has already built a shake video
                // view; a null clickList throws here and is swallowed.
                if (videoView != null && videoView.adTypeIsShake && !clickList.contains(videoView)) {
                    clickList.add(videoView.getVideoShakeView());
                }
            } catch (Throwable e) {
            }
            super.registerViewForInteraction(container, clickList, creativeList, adLogoParam);

            if (jadNative != null) {
                // The SDK registration needs an Activity; when none is found from the container,
                // only the base registration happens, and the SDK gets an empty creative list
                // because creatives are already in clickList.
                Activity act = findActivityByView(container);
                if (act != null) {
                    jadNative.registerNativeView(act, container, clickList, new ArrayList<>(), this);
                }
            }
        }

        @Override
        public void destroy() {
            if(jadNative != null) jadNative.destroy();
            // Clearing both fields makes getPrice return 0, the text getters return null and
            // getVideoView return null after destroy.
            jadNative = null; materialData = null;
        }

        /**
         * Relays player events to the VideoStateListener given to setVideoListener; every relay is
         * skipped once clear has dropped that listener.
         */
        public class VideoListener implements VideoPlayListener {

            public NativeAdData3.VideoStateListener listener;

            public VideoListener(NativeAdData3.VideoStateListener l) {
                listener = l;
            }

            @Override
            public void onVideoStart() {
                if (listener != null) listener.onVideoStart();
            }

            @Override
            public void onVideoPaused(MediaPlayer mp) {
                if (listener != null) listener.onVideoPause();
            }

            @Override
            public void onVideoResume(MediaPlayer mp) {
                if (listener != null) listener.onVideoResume();
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != null) {
                    // Volume is 0 on both channels when muted and 1 otherwise, applied as soon as
                    // the player is prepared and before the load event is relayed.
                    mp.setVolume(muted ? 0 : 1, muted ? 0 : 1);
                }
                if (listener != null) listener.onVideoLoad();
            }

            @Override
            public void onVideoStop(MediaPlayer mp) {
                if (listener != null) listener.onVideoStop();
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) listener.onVideoComplete();
            }

            @Override
            public void onVideoError(int code, int subCode) {
                // The sub code becomes the message string, and 19 is passed as the platform code.
                if (listener != null) listener.onVideoError(19, code, String.valueOf(subCode));
            }

            @Override
            public void clear() {
                if (listener != null) listener = null;
                // Also drops the item's videoView reference, so a later registerViewForInteraction
                // adds no shake view.
                videoView = null;
            }
        }
    }
}
