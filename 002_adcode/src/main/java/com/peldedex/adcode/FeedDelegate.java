package com.peldedex.adcode;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.peldedex.adsdk.model.VideoOption;
import com.peldedex.adsdk.starmsgapi.PeldedexFeed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Exposes a loaded feed item (NativeAdData3) as the public PeldedexFeed. The interaction listener the app
 * sets is kept on the item under the tag, where the load listener looks it up for show and click events.
 * Putting the ad on screen (registerViewForInteraction) reports the default bidding win first.
 */
public class FeedDelegate implements PeldedexFeed {
    public final NativeAdData3 delegate;
    public final String tag;

    public FeedDelegate(NativeAdData3 delegate, String tag) {
        this.delegate = delegate;
        this.tag = tag;
    }

    @Override
    public void setAdInteractionListener(AdInteractionListener listener) {
        AdUtils.bind(delegate, tag, listener);
    }

    @Override
    public void startVideo() {
        delegate.startVideo();
    }

    @Override
    public void pauseVideo() {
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
    public void registerViewForInteraction(ViewGroup container, View customClickViews) {
        registerViewForInteraction(container, customClickViews, null);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, View customClickViews, FrameLayout.LayoutParams params) {
        List<View> views = new ArrayList<>();
        views.add(customClickViews);
        registerViewForInteraction(container, views, null, params);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> customClickViews) {
        registerViewForInteraction(container, customClickViews, null, null);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> customClickViews, FrameLayout.LayoutParams params) {
        registerViewForInteraction(container, customClickViews, null, params);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> customClickViews, List<View> customCreativeViews) {
        registerViewForInteraction(container, customClickViews, customCreativeViews, null);
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> customClickViews, List<View> customCreativeViews,
                                           FrameLayout.LayoutParams params) {
        delegate.reportBiddingSuccess(BiddingUtils.createDefaultParams());
        delegate.registerViewForInteraction(container, customClickViews, customCreativeViews, params);
    }

    @Override
    public void setVideoListener(final VideoListener listener) {
        delegate.setVideoListener(new NativeAdData3.VideoStateListener() {
            @Override
            public void onVideoLoad() {
                if (listener != null) {
                    listener.onVideoLoad();
                }
            }

            @Override
            public void onVideoClicked() {
                if (listener != null) {
                    listener.onVideoClicked();
                }
            }

            @Override
            public void onVideoError(int errorCode, int extraCode, String errorMsg) {
                if (listener != null) {
                    listener.onVideoError(errorCode, errorMsg);
                }
            }

            @Override
            public void onVideoStart() {
                if (listener != null) {
                    listener.onVideoStart();
                }
            }

            @Override
            public void onVideoPause() {
                if (listener != null) {
                    listener.onVideoPause();
                }
            }

            @Override
            public void onVideoResume() {
                if (listener != null) {
                    listener.onVideoResume();
                }
            }

            @Override
            public void onVideoComplete() {
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }

            @Override
            public void onVideoStop() {
                if (listener != null) {
                    listener.onVideoStop();
                }
            }
        });
    }

    @Override
    public void setViewBinder(final ViewBinder viewBinder) {
        delegate.setViewProvider(new NativeAdData3.ViewProvider() {
            @Override
            public View getView() {
                return viewBinder != null ? viewBinder.getCustomNativeContainer() : null;
            }
        });
    }

    @Override
    public void setVideoOption(VideoOption videoOption) {
        delegate.setVideoOption(new VideoOptionWrapper(videoOption));
    }

    @Override
    public void setStatusChangeListener(final StatusChangeListener listener) {
        delegate.setCloseListener(new NativeAdData3.CloseCallback() {
            @Override
            public void onClosed() {
                if (listener != null) {
                    listener.onAdStatusChanged();
                }
            }
        });
    }

    @Override
    public void setDownloadDialogCallBack(final DownloadDialogCallBack callBack) {
        delegate.setClickListener(new NativeAdData3.ClickCallback() {
            @Override
            public void onClicked() {
                if (callBack != null) {
                    callBack.onDownloadDialogClose();
                }
            }
        });
    }

    @Override
    public int getInteractionType() {
        return delegate.getInteractionType();
    }

    @Override
    public Bitmap getAdLogo() {
        return delegate.getAdLogo();
    }

    @Override
    public String getAdLogoUrl() {
        return delegate.getAdLogoUrl();
    }

    @Override
    public List<String> getImageUrls() {
        return delegate.getImageUrls();
    }

    @Override
    public String getImageUrl() {
        return delegate.getImageUrl();
    }

    @Override
    public String getDesc() {
        return delegate.getDesc();
    }

    @Override
    public String getDescriptionUrl() {
        return delegate.getDescriptionUrl();
    }

    @Override
    public String getTitle() {
        return delegate.getTitle();
    }

    @Override
    public int getDuration() {
        return delegate.getDuration();
    }

    @Override
    public String getButtonText() {
        return delegate.getButtonText();
    }

    @Override
    public int getHeight() {
        return delegate.getHeight();
    }

    @Override
    public int getWidth() {
        return delegate.getWidth();
    }

    @Override
    public long getAppPackageSize() {
        return delegate.getAppPackageSize();
    }

    @Override
    public String getAppVersion() {
        return delegate.getAppVersion();
    }

    @Override
    public String getAppName() {
        return delegate.getAppName();
    }

    @Override
    public String getIconUrl() {
        return delegate.getIconUrl();
    }

    @Override
    public String getDeveloperName() {
        return delegate.getDeveloperName();
    }

    @Override
    public String getIcpNumber() {
        return delegate.getIcpNumber();
    }

    @Override
    public String getPrivacyUrl() {
        return delegate.getPrivacyUrl();
    }

    @Override
    public String getPermissionsUrl() {
        return delegate.getPermissionsUrl();
    }

    @Override
    public Map<String, String> getPermissionsMap() {
        return delegate.getPermissionsMap();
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
    public boolean isValid() {
        return delegate.isValid();
    }

    @Override
    public void resume() {
        delegate.resume();
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        return delegate.getExtraInfo();
    }

    @Override
    public View getVideoView() {
        return delegate.getVideoView();
    }

    @Override
    public String getVideoUrl() {
        return delegate.getVideoUrl();
    }

    @Override
    public String getHtmlSnippet() {
        return delegate.getHtmlSnippet();
    }

    @Override
    public int getDownloadStatus() {
        return delegate.getDownloadStatus();
    }

    @Override
    public int getProgress() {
        return delegate.getProgress();
    }

    @Override
    public void resumeAppDownload() {
        delegate.resumeAppDownload();
    }

    @Override
    public void pauseAppDownload() {
        delegate.pauseAppDownload();
    }

    @Override
    public int getUnionType() {
        return delegate.getUnionType();
    }

    @Override
    public int getCreativeType() {
        return delegate.getCreativeType();
    }

    @Override
    public void reportBiddingSuccess(Map<String, Object> biddingResult) {
        delegate.reportBiddingSuccess(BiddingUtils.buildBidResultParams(biddingResult));
    }

    @Override
    public void reportBiddingFail(Map<String, Object> biddingResult) {
        delegate.reportBiddingFail(BiddingUtils.buildBidResultParams(biddingResult));
    }
}
