/*
 * Adapts native ads from the NativeAdData3 layer to the public NativeAd and NativeAdListener
 * interfaces. As a NativeAdLoadListener, NativeAdAdapter wraps each non-null NativeAdData3 in a
 * NativeAdWrapper and forwards load results and events to its listener. Each wrapper binds itself
 * to its delegate under the key "parent" when it is built. Click and show events look the wrapper
 * up by that key, so listeners get back the same NativeAd objects they received at load time.
 * Otherwise the wrapper forwards calls to the delegate, converting callback and option types
 * between the two APIs, and it reports a bidding success before every view registration.
 */
package com.peldedex.adcode;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldedex.adsdk.ads.nativ.NativeAd;
import com.peldedex.adsdk.ads.nativ.NativeAdListener;
import com.peldedex.adsdk.model.VideoOption;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdAdapter implements NativeAdLoadListener {
    /**
     * May be null; every forwarding method checks it before calling.
     */
    public NativeAdListener listener;

    public NativeAdAdapter(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(int code, int adNetworkCode, String msg) {
        // Errors pass through unchanged, including the ad network code.
        if (listener != null) {
            listener.onError(code, adNetworkCode, msg);
        }
    }

    @Override
    public void onNativeAdLoad(List<NativeAdData3> ads) {
        // The listener receives a list, never null, holding wrappers for the non-null ads in their
        // original order. For example, [a, null, b] yields two wrappers, and a null or empty input
        // yields an empty list.
        List<NativeAd> list = new ArrayList<>();
        if (ads != null && ads.size() > 0) {
            for (NativeAdData3 ad : ads) {
                if (ad != null) {
                    list.add(new NativeAdWrapper(ad));
                }
            }
        }
        if (listener != null) {
            listener.onNativeAdLoad(list);
        }
    }

    @Override
    public void onAdClicked(NativeAdData3 ad) {
        if (listener != null) {
            // Maps the raw ad back to its wrapper using the "parent" binding made in the
            // NativeAdWrapper constructor.
            listener.onAdClicked(AdUtils.getBound(ad, "parent", NativeAd.class));
        }
    }

    @Override
    public void onAdShown(NativeAdData3 ad) {
        if (listener != null) {
            // Uses the same "parent" lookup as onAdClicked, so show events report the wrapper the
            // listener already holds.
            listener.onAdShow(AdUtils.getBound(ad, "parent", NativeAd.class));
        }
    }

    /**
     * Public NativeAd view of a single NativeAdData3. onNativeAdLoad creates one per delegate.
     */
    public static class NativeAdWrapper implements NativeAd {
        /**
         * onNativeAdLoad only passes non-null delegates. Apart from getUnionType, the methods call
         * the delegate without a null check.
         */
        public NativeAdData3 delegate;

        public NativeAdWrapper(NativeAdData3 delegate) {
            // The binding stores this wrapper on the delegate under the same "parent" key that
            // onAdClicked and onAdShown read.
            this.delegate = delegate;
            // 回调里需要通过delegate的parent获取NativeAd.
            AdUtils.bind(delegate, "parent", this);
        }

        @Override
        public String getTitle() {
            // Content getters from here down return the delegate's values unchanged, so nulls and
            // empty lists come straight from the data layer.
            return delegate.getTitle();
        }

        @Override
        public String getHtmlSnippet() {
            return delegate.getHtmlSnippet();
        }

        @Override
        public String getDesc() {
            return delegate.getDesc();
        }

        @Override
        public String getIconUrl() {
            return delegate.getIconUrl();
        }

        @Override
        public String getImageUrl() {
            return delegate.getImageUrl();
        }

        @Override
        public List<String> getImageUrls() {
            return delegate.getImageUrls();
        }

        @Override
        public View getVideoView() {
            // The video view comes from the delegate. The playback controls further down act on
            // the same delegate.
            return delegate.getVideoView();
        }

        @Override
        public int getCreativeType() {
            return delegate.getCreativeType();
        }

        @Override
        public int getInteractionType() {
            return delegate.getInteractionType();
        }

        @Override
        public String getButtonText() {
            return delegate.getButtonText();
        }

        public int getEcpm() {
            return delegate.getEcpm();
        }

        @Override
        public int getDownloadStatus() {
            // Download status, progress, pause and resume all act on the delegate's own app
            // download state.
            return delegate.getDownloadStatus();
        }

        @Override
        public int getProgress() {
            return delegate.getProgress();
        }

        @Override
        public void pauseAppDownload() {
            delegate.pauseAppDownload();
        }

        @Override
        public void resumeAppDownload() {
            delegate.resumeAppDownload();
        }

        @Override
        public Bitmap getAdLogo() {
            // The logo is available as a bitmap or as a URL, and both come from the delegate.
            return delegate.getAdLogo();
        }

        @Override
        public String getAdLogoUrl() {
            return delegate.getAdLogoUrl();
        }

        @Override
        public String getIcpNumber() {
            // The ICP number, permissions, privacy and description fields below are read straight
            // from the delegate.
            return delegate.getIcpNumber();
        }

        @Override
        public String getPermissionsUrl() {
            return delegate.getPermissionsUrl();
        }

        @Override
        public String getPermissionsInfo() {
            return delegate.getPermissionsInfo();
        }

        @Override
        public int getVideoWidth() {
            return delegate.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return delegate.getVideoHeight();
        }

        @Override
        public int getDuration() {
            return delegate.getDuration();
        }

        @Override
        public UnionType getUnionType() {
            // This is the only null-guarded getter: with no delegate it passes 0 to
            // AdUtils.toUnionType in place of the delegate's value.
            return AdUtils.toUnionType(delegate != null ? delegate.getUnionType() : 0);
        }

        @Override
        public long getAppPackageSize() {
            // Package size is a long, so large sizes pass through without narrowing.
            return delegate.getAppPackageSize();
        }

        @Override
        public String getAppName() {
            return delegate.getAppName();
        }

        @Override
        public String getAppVersion() {
            return delegate.getAppVersion();
        }

        @Override
        public String getDeveloperName() {
            return delegate.getDeveloperName();
        }

        @Override
        public String getPrivacyUrl() {
            return delegate.getPrivacyUrl();
        }

        @Override
        public Map<String, String> getPermissionsMap() {
            return delegate.getPermissionsMap();
        }

        @Override
        public String getDescriptionUrl() {
            return delegate.getDescriptionUrl();
        }

        @Override
        public String getVideoUrl() {
            return delegate.getVideoUrl();
        }

        @Override
        public int getWidth() {
            // Width and height are separate delegate calls from getVideoWidth and getVideoHeight.
            return delegate.getWidth();
        }

        @Override
        public int getHeight() {
            return delegate.getHeight();
        }

        @Override
        public void pauseVideo() {
            // Playback controls are forwarded one to one; the wrapper keeps no playback state of
            // its own.
            delegate.pauseVideo();
        }

        @Override
        public void resumeVideo() {
            delegate.resumeVideo();
        }

        @Override
        public void stopVideo() {
            delegate.stopVideo();
        }

        @Override
        public void startVideo() {
            delegate.startVideo();
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            // Returns the map the delegate supplies; no copy is made here.
            return delegate.getExtraInfo();
        }

        @Override
        public void setVideoOption(VideoOption option) {
            // The public VideoOption is wrapped in a new VideoOptionWrapper on each call so the
            // delegate receives its own option type.
            delegate.setVideoOption(new VideoOptionWrapper(option));
        }

        @Override
        public void setDownloadDialogCallBack(final DownloadDialogCallBack callback) {
            // The public callback is carried by the delegate's click listener, so each onClicked
            // from the delegate calls onDownloadDialogClose. A null callback still installs a
            // listener that does nothing.
            delegate.setClickListener(new NativeAdData3.ClickCallback() {
                @Override
                public void onClicked() {
                    if (callback != null) {
                        callback.onDownloadDialogClose();
                    }
                }
            });
        }

        @Override
        public void setNativeStatusChangeListener(final NativeAd.NativeStatusChangeListener statusListener) {
            // Each close reported by the delegate is surfaced as a status change. A null listener
            // still installs a no-op close listener.
            delegate.setCloseListener(new NativeAdData3.CloseCallback() {
                @Override
                public void onClosed() {
                    if (statusListener != null) {
                        statusListener.onAdStatusChanged();
                    }
                }
            });
        }

        @Override
        public void setNativeVideoListener(final NativeAd.NativeVideoListener videoListener) {
            // Each delegate video event maps to the public method of the same name, with error
            // codes and message passed unchanged. A null videoListener turns every event into a
            // no-op.
            delegate.setVideoListener(new NativeAdData3.VideoStateListener() {

                @Override
                public void onVideoComplete() {
                    if (videoListener != null) {
                        videoListener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode, String errorMsg) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode, errorMsg);
                    }
                }

                @Override
                public void onVideoClicked() {
                    if (videoListener != null) {
                        videoListener.onVideoClicked();
                    }
                }

                @Override
                public void onVideoPause() {
                    if (videoListener != null) {
                        videoListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoStart() {
                    if (videoListener != null) {
                        videoListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoResume() {
                    if (videoListener != null) {
                        videoListener.onVideoResume();
                    }
                }

                @Override
                public void onVideoStop() {
                    if (videoListener != null) {
                        videoListener.onVideoStop();
                    }
                }

            });
        }

        @Override
        public void registerViewForInteraction(ViewGroup viewGroup, View view, FrameLayout.LayoutParams layoutParams) {
            // The single view becomes a one-element clickable list, and creative views are passed
            // as null.
            List<View> lst = new ArrayList<>();
            lst.add(view);
            // Every overload that reaches the delegate first reports a bidding success with
            // default params. Registering again therefore sends another report.
            delegate.reportBiddingSuccess(BiddingUtils.createDefaultParams());
            delegate.registerViewForInteraction(viewGroup, lst, null, layoutParams);
        }

        @Override
        public void registerViewForInteraction(ViewGroup viewGroup,
                                               List<View> clickableViews) {
            // Neither creative views nor layout params are given in this form, so both are passed
            // as null.
            delegate.reportBiddingSuccess(BiddingUtils.createDefaultParams());
            delegate.registerViewForInteraction(viewGroup, clickableViews, null, null);
        }

        @Override
        public void registerViewForInteraction(ViewGroup viewGroup, View view) {
            // Goes through the three-argument overload with null layout params, so success is
            // reported once, not twice.
            registerViewForInteraction(viewGroup, view, null);
        }

        @Override
        public void registerViewForInteraction(ViewGroup viewGroup,
                                               List<View> clickableViews,
                                               List<View> creativeViews) {
            delegate.reportBiddingSuccess(BiddingUtils.createDefaultParams());
            // Creative views are passed through, and layout params default to null.
            delegate.registerViewForInteraction(viewGroup, clickableViews, creativeViews, null);
        }

        @Override
        public void registerViewForInteraction(ViewGroup viewGroup,
                                               List<View> clickableViews,
                                               List<View> creativeViews, FrameLayout.LayoutParams layoutParams) {
            delegate.reportBiddingSuccess(BiddingUtils.createDefaultParams());
            // The full form passes every argument straight to the delegate after the success
            // report.
            delegate.registerViewForInteraction(viewGroup, clickableViews, creativeViews, layoutParams);
        }

        @Override
        public void registerViewForInteraction(ViewGroup viewGroup,
                                               List<View> clickableViews, FrameLayout.LayoutParams layoutParams) {
            delegate.reportBiddingSuccess(BiddingUtils.createDefaultParams());
            // This form has no creative views.
            delegate.registerViewForInteraction(viewGroup, clickableViews, null, layoutParams);
        }

        @Override
        public void setViewBinder(final ViewBinder viewBinder) {
            // The delegate asks this provider for a view. The provider returns the binder's custom
            // native container, or null when no binder was given. The container is fetched when
            // the delegate asks, not when the binder is set.
            delegate.setViewProvider(new NativeAdData3.ViewProvider() {
                @Override
                public View getView() {
                    return viewBinder != null ? viewBinder.getCustomNativeContainer() : null;
                }
            });
        }

        @Override
        public void resume() {
            // Lifecycle calls go straight to the delegate. After destroy the wrapper still holds
            // its delegate reference.
            delegate.resume();
        }

        @Override
        public void destroy() {
            delegate.destroy();
        }
    }
}
