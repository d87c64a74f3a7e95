/*
 * Feed ad backed by a NativeAdManager: load starts a request, and the inner listener wraps each
 * returned NativeAdContainer2 in a NativeAdItem numbered by position, then passes the list to the
 * FeedAdListener. itemMap links each container back to its item, so show and click events, which
 * arrive keyed by container, reach the right item. Each item delegates most getters to its
 * container. Destroying an item removes it from itemMap, and once the map is empty the whole ad is
 * destroyed. destroy detaches the manager's listener and loader before the base class cleans up.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawAdImpl extends AbstractFeedAd {

    /**
     * Created anew on each load and set to null by destroy.
     */
    public NativeAdManager nativeLoader;
    /**
     * Refilled on each non-empty load; keys are containers as delivered by the native loader,
     * values are the items wrapping them.
     */
    public Map<NativeAdContainer2, NativeAdData3> itemMap;

    public DrawAdImpl(Context context, AdInfo adData, AdLoadParams params, FeedAdListener listener) {
        super(context, adData, params, listener);
    }

    @Override
    public void load() {
        Context activeContext;
        // appContext is read while holding this instance's lock, so the read is ordered with other
        // code that synchronizes on this instance.
        synchronized (this) {
            activeContext = this.appContext;
        }
        nativeLoader = new NativeAdManager(activeContext, adInfo, new NativeAdListener2());
        // A non-empty pendingKey makes the manager request with that key; otherwise the manager's
        // own adLoader is started with the manager passed in.
        if (!TextUtils.isEmpty(pendingKey)) {
            nativeLoader.requestAd(this.pendingKey);
        } else {
            nativeLoader.adLoader.start(nativeLoader);
        }
    }

    @Override
    public void destroy() {
        if (nativeLoader != null) {
            // A load still under way no longer reaches this ad.
            nativeLoader.adListener = null;

            nativeLoader.adLoader = null;
        }

        this.nativeLoader = null;
        super.destroy();
    }

    @Override
    public int getAdType() {
        return 1;
    }

    public class NativeAdListener2 implements NativeAdListener {
        @Override
        public void onNativeAdLoad(List<NativeAdContainer2> containers) {
            // An empty list is reported as an error with code -1003001001 and no item is built;
            // itemMap keeps whatever it held before.
            if (containers.isEmpty()) {
                if (callback != null) {
                    ((FeedAdListener) callback).onError(1, -1003001001, "ads is empty");
                }
            } else {
                // On a repeat load the map is cleared rather than replaced, so items from an
                // earlier load no longer resolve by their container.
                if (itemMap == null) {
                    itemMap = new HashMap<>();
                } else {
                    itemMap.clear();
                }
                // Positions follow list order from 0, so three containers give items 0, 1 and 2.
                int idx = 0;
                List<NativeAdData3> ads = new ArrayList<>();
                for (NativeAdContainer2 nativeAd : containers) {
                    NativeAdItem item = new NativeAdItem(idx++, nativeAd);
                    ads.add(item);
                    itemMap.put(nativeAd, item);
                }
                if (callback != null) {
                    ((FeedAdListener) callback).onLoad(DrawAdImpl.this, ads);
                }
            }
        }

        @Override
        public void onAdShow(NativeAdContainer2 containerView) {
            // The item is looked up by container; a container not in the latest load gives null.
            if (callback != null) {
                ((FeedAdListener) callback).onAdClosed(itemMap.get(containerView));
            }
        }

        @Override
        public void onAdClicked(NativeAdContainer2 containerView, View view) {
            if (callback != null) {
                ((FeedAdListener) callback).onAdLoaded(itemMap.get(containerView));
            }
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // Loader errors are forwarded with ad kind 1, the same value getAdType returns.
            if (callback != null) {
                ((FeedAdListener) callback).onError(1, errorCode, errorMessage);
            }
        }
    }

    /**
     * One native ad exposed as AdDataBase. Most getters delegate directly to the container, and
     * position is its index in the load that produced it.
     */
    public class NativeAdItem extends AdDataBase {

        public final NativeAdContainer2 nativeAd;
        public int position;
        public HashMap<String, Object> extras = null;
        /**
         * Held weakly so the item does not keep the host view alive; getView returns null before
         * registration or once the view is collected.
         */
        public WeakReference<ViewGroup> adContainer;

        public NativeAdItem(int position, NativeAdContainer2 nativeAd) {
            this.position = position;
            this.nativeAd = nativeAd;
        }

        @Override
        public Map<String, Object> getExtraInfoMap() {
            // Builds the map lazily, at most once, under this item's lock, from the container's
            // media info. Any exception is swallowed, null is returned, and the next call tries
            // again.
            if (this.extras == null) {
                synchronized (this) {
                    try {
                        if (this.extras == null && nativeAd != null) {
                            this.extras = AdUtils.buildExtraInfo(this.nativeAd.getMediaInfo());
                        }
                    } catch (Throwable e) {
                    }
                }
            }
            return this.extras;
        }


        public int getPriority() {
            // Priority comes from the outer ad's AdInfo, so all items of one load share it.
            return DrawAdImpl.this.adInfo.priority;
        }

        public int getPlatformType() {
            return  1;
        }

        @Override
        public AbstractFeedAd getSettings() {
            return DrawAdImpl.this;
        }

        public int getPosition() {
            return position;
        }

        @Override
        public int getEcpm() {
            return nativeAd.getEcpm();
        }

        @Override
        public void destroy() {
            // Destroys the container and removes it from itemMap, then destroys the whole outer ad
            // if this was the last item. With two items, the first destroy leaves one entry and
            // the second triggers DrawAdImpl.destroy.
            if (nativeAd != null) {
                nativeAd.destroy();
            }

            if (itemMap != null && nativeAd != null && itemMap.containsKey(nativeAd)) {
                itemMap.remove(nativeAd);
            }

            if (itemMap != null && itemMap.size() == 0) {
                DrawAdImpl.this.destroy();
            }
        }



        @Override
        public Bitmap getAdLogo() {
            if (this.nativeAd != null) {
                return this.nativeAd.getAdLogo();
            }

            return null;
        }

        @Override
        public String getAdLogoUrl() {
            return null;
        }

        @Override
        public String getAppName() {
            return nativeAd.getAppName();
        }

        @Override
        public long getAppPackageSize() {
            return nativeAd.getAppPackageSize();
        }

        @Override
        public String getAppVersion() {
            return nativeAd.getAppVersion();
        }

        @Override
        public String getButtonText() {
            String result = null;

            try {
                // Exceptions from the container are swallowed and give null; getDescriptionUrl and
                // getIcpNumber do the same.
                result = nativeAd.getButtonText();
            } catch (Throwable e) {
            }

            return result;
        }

        @Override
        public int getCreativeType() {
            // Any type t other than 1 and 2 becomes t | 0x1000000, so 5 becomes 0x1000005, and
            // 16777218 is 0x1000002. The result then goes through normalizeAdType.
            int creativeTypeInter = nativeAd.getCreativeType();

            // types 1 and 2 both map to the same flag value
            return AdSdkUtils.normalizeAdType(creativeTypeInter != 1 && creativeTypeInter != 2
                    ? creativeTypeInter | 0x1000000 : 16777218);
        }

        @Override
        public String getDesc() {
            return nativeAd.getDesc();
        }

        @Override
        public String getDescriptionUrl() {
            String result = null;

            try {
                result = nativeAd.getDescriptionUrl();
            } catch (Throwable e) {
            }
            return result;
        }

        @Override
        public int getDuration() {
            // Duration is not read from the container; it is always 0.
            return 0;
        }

        @Override
        public String getDeveloperName() {
            return nativeAd.getDeveloperName();
        }

        @Override
        public int getDownloadStatus() {
            return nativeAd.getDownloadStatus();
        }

        @Override
        public int getHeight() {
            return nativeAd.getHeight();
        }

        @Override
        public String getHtmlSnippet() {
            return nativeAd.getHtmlSnippet();
        }

        @Override
        public String getIconUrl() {
            return nativeAd.getIconUrl();
        }

        @Override
        public String getIcpNumber() {
            String result = null;

            try {
                result = nativeAd.getIcpNumber();
            } catch (Throwable e) {
            }

            return result;
        }

        @Override
        public String getImageUrl() {
            return nativeAd.getImageUrl();
        }

        @Override
        public List<String> getImageUrls() {
            return nativeAd.getImageUrls();
        }

        @Override
        public int getInteractionType() {
            // Unlike most getters here, this one allows a null container and returns 0 for it.
            return nativeAd != null ? nativeAd.getInteractionType() : 0;
        }

        @Override
        public String getPermissionsInfo() {
            return nativeAd.getPermissionsInfo();
        }

        @Override
        public Map<String, String> getPermissionsMap() {
            return nativeAd.getPermissionsMap();
        }

        @Override
        public String getPermissionsUrl() {
            return nativeAd.getPermissionsUrl();
        }

        @Override
        public String getPrivacyUrl() {
            return nativeAd.getPrivacyUrl();
        }

        @Override
        public int getProgress() {
            return nativeAd.getProgress();
        }

        @Override
        public String getTitle() {
            return nativeAd.getTitle();
        }

        @Override
        public int getUnionType() {
            // Taken from the outer ad's AdInfo, not from the container.
            return AdSdkUtils.toAdTypeCode(adInfo);
        }

        @Override
        public int getVideoHeight() {
            return nativeAd.getVideoHeight();
        }

        @Override
        public String getVideoUrl() {
            return nativeAd.getVideoUrl();
        }

        @Override
        public View getVideoView() {
            return nativeAd.getVideoView();
        }

        @Override
        public int getVideoWidth() {
            return nativeAd.getVideoWidth();
        }

        @Override
        public int getWidth() {
            return nativeAd.getWidth();
        }


        public void bindExtras(Map<String, Object> finalExtras) {
            // The cast means the container must be a NativeAdManager.NativeAdData2; any other type
            // throws ClassCastException.
            if (nativeAd != null) {
                ((NativeAdManager.NativeAdData2) nativeAd).trackEvent(finalExtras);
            }
        }

        @Override
        public void pauseAppDownload() {
            nativeAd.pauseAppDownload();
        }

        @Override
        public void pauseVideo() {
            nativeAd.pauseVideo();
        }

        @Override
        public void registerViewForInteraction(ViewGroup adContainer, List<View> visibleViews, List<View> clickableViews, FrameLayout.LayoutParams preferredSize) {
            // Does nothing once the outer ad is destroyed. Otherwise the base class registers
            // first, the old container reference is cleared and replaced, and the container is
            // then registered with the native ad.
            if (!DrawAdImpl.this.destroyed) {
                super.registerViewForInteraction(adContainer, visibleViews, clickableViews, preferredSize);

                if (this.adContainer != null) {
                    try {
                        this.adContainer.clear();
                    } catch (Throwable error) {
                    }
                }

                this.adContainer = new WeakReference(adContainer);

                // The loop reads size() on each pass, so parents appended for WebViews are also
                // visited. The list must be modifiable, and an exception from add is swallowed,
                // keeping whatever was appended before it.
                if (visibleViews != null) {
                    try {
                        for (int idx = 0; idx < visibleViews.size(); ++idx) {
                            View view = visibleViews.get(idx);
                            if (view instanceof WebView) {
                                ViewGroup parent = (ViewGroup) view.getParent();
                                if (parent != null) {
                                    visibleViews.add(parent);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                try {
                    // Registration errors from the container are swallowed.
                    nativeAd.registerViewForInteraction(adContainer, visibleViews, clickableViews);
                } catch (Throwable e) {

                }
            }
        }

        @Override
        public void resume() {

        }

        @Override
        public void resumeAppDownload() {
            nativeAd.resumeAppDownload();
        }

        @Override
        public void resumeVideo() {
            nativeAd.resumeVideo();
        }

        @Override
        public void setClickListener(ClickCallback clickCallback) {
            // Stores the callback and installs a StateCheck whose isOpen reports a click and
            // returns false; isClosed also returns false. adListenerRef is read at call time, so a
            // later setClickListener changes where clicks go.
            this.adListenerRef = clickCallback;
            nativeAd.setAdListener(new StateCheck() {
                @Override
                public boolean isOpen() {
                    ClickCallback callback = NativeAdItem.this.adListenerRef;
                    if (callback != null) {
                        callback.onClicked();
                    }
                    return false;
                }

                @Override
                public boolean isClosed() {
                    return false;
                }
            });
        }

        @Override
        public void setCloseListener(CloseCallback closeCallback) {
            nativeAd.setCloseListener(closeCallback);
        }

        @Override
        public void setVideoListener(VideoStateListener videoStateListener) {
            nativeAd.setVideoListener(videoStateListener);
        }


        @Override
        public void startVideo() {

        }

        @Override
        public void stopVideo() {

        }


        public void reportEvent(Map<String, Object> extras) {
            // Needs the same container type as bindExtras, but calls sendEvent instead of
            // trackEvent.
            if (nativeAd != null) {
                ((NativeAdManager.NativeAdData2) nativeAd).sendEvent(extras);
            }
        }


        @Override
        public View getView() {
            // Returns the registered container, or null before registration or after it has been
            // garbage-collected.
            return adContainer != null ? adContainer != null ? (adContainer.get() != null ? (View) adContainer.get() : null) : null : null;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public boolean hasSlotId() {
            // True when the outer ad has a non-empty pendingKey, the same test load uses to choose
            // requestAd.
            return !TextUtils.isEmpty(pendingKey);
        }
    }
}
