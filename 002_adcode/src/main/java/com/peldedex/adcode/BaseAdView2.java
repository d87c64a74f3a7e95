/*
 * Base class for ad views that sit on top of a presenter, which every method casts to AdContext,
 * so any non-null presenter must be an AdContext. Subclasses supply the lifecycle callbacks (show,
 * play, progress, close and so on). The base routes sound, clicks, shown state, rendering and
 * event trackers into the presenter's detail page, feed ad and container. Views gathered by
 * addClickView are wired by bindClicks and handed to the feed ad. With a null presenter most
 * methods do nothing.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdView2 {

    public Context context;
    public AdData2 adData;
    /**
     * Created lazily by addClickView; stays null until the first view is added, and bindClicks
     * accepts null or empty.
     */
    public List<View> views;
    public AdMarker presenter;
    public BaseAdView2(Context context, AdData2 adData, AdMarker presenter) {
        this.context = context;
        this.adData = adData;
        this.presenter = presenter;
    }
    /**
     * Returns 1 unless a subclass overrides it.
     */
    public int getAdType() {
        return 1;
    }


    /**
     *  聲音
     */
    public void setVoiceOn2(boolean isVoiceOn) {
        // Player and feed ad are handled separately: the mute or unmute report still reaches the
        // event tracker when no video player exists, and the reverse.
        if (getVideoPlayer() != null) {
            getVideoPlayer().setVoiceOn(isVoiceOn);
        }
        if (presenter != null && ((AdContext) presenter).feedAd != null) {
            NativeAdManager.NativeAdData2 feedAd = ((AdContext) presenter).feedAd;
            // true reports unmute and false reports mute; nothing is reported when the feed ad has
            // no event tracker.
            if (isVoiceOn) {
                if (feedAd.eventTracker != null) {
                    feedAd.eventTracker.reportUnmute();
                }
            } else {
                if (feedAd.eventTracker != null) {
                    feedAd.eventTracker.reportMute();
                }
            }
        }
    }

    public void destroyAd () {
        if (presenter != null) {
            ((AdContext)presenter).destroy();
        }
    }

    public abstract void onError(int i, String s);

    public CoverVideoView getVideoPlayer() {
        // Walks presenter, detailPage and videoView in turn and returns null if any link is
        // missing, so callers must null-check the result as setVoiceOn2 does.
        return presenter != null && ((AdContext) presenter).detailPage != null && ((AdContext) presenter).detailPage.videoView != null ? ((AdContext) presenter).detailPage.videoView : null;
    }



    public abstract boolean isReady();
    public void onReady() {}


    /**
     * 绑定点击事件
     */
    public void bindClicks() {
        if (presenter != null) {
            List<View> clickViews = views;
            AdContext adContext = (AdContext) presenter;
            // popMode 1 is the only value that switches the views to dialog click listeners; a
            // missing adData or playConfig falls back to the ordinary listener path.
            if (adContext.adData == null
                    || adContext.adData.playConfig == null
                    || adContext.adData.playConfig.popMode != 1) {
                if (clickViews != null && clickViews.size() > 0) {
                    for (View view : clickViews) {
                        view.setOnClickListener(new ClickListenerWrapper(adContext));
                    }
                }
                // Only the ordinary path also puts a listener on the container; in popMode 1 the
                // container's listener is left unchanged.
                if (adContext.adContainer != null) {
                    adContext.adContainer.setOnClickListener(new ContainerClickListener(adContext));
                }
            } else {
                if (clickViews != null && clickViews.size() > 0) {
                    for (View view : clickViews) {
                        view.setOnClickListener(new DialogClickListener(adContext));
                    }
                }
            }
            if (adContext.feedAd != null) {
                NativeAdManager.NativeAdData2 fdAdImpl = adContext.feedAd;
                // The feed ad receives the same list object, possibly null; views added later
                // appear there only if the list already existed when bindClicks ran.
                fdAdImpl.clickViews = clickViews;
            }
        }
    }

    /**
     * 主动触发广告点击
     */
    public abstract void onClick2();

    /**
     * 广告展示
     */
    public abstract void onShow();

    /**
     * 广告移除
     */
    public abstract void onClose();

    /**
     * 广告跳过
     */
    public abstract void onSkip();

    /**
     * 视频开始播放
     */
    public abstract void onPlay();

    /**
     * 视频播放结束
     */
    public abstract void onVideoComplete();

    /**
     * 广告加载成功
     */
    public abstract void onLoad();

    /**
     * 视频播放进度
     */
    public abstract void onProgress(long total, long current);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onRenderSuccess();

    public void addClickView(View view) {
        // Creates the list on first use; duplicates are kept, so a view added twice is looped over
        // twice in bindClicks.
        if (views == null)
            views = new ArrayList<>();
        views.add(view);
    }


    /**
     * 视频状态改变
     */
    public abstract void onVideoStateChanged(boolean show, RelativeLayout videoContainer);

    public void onAdShown() {
        // isShown is set before notifyShown runs, so code reached from that call already sees the
        // ad as shown.
        if (presenter != null) {
            ((AdContext) presenter).isShown = true;
            ((AdContext) presenter).notifyShown(false);
        }
    }

    /** The ad's click counted (AdContext): a view that follows the visit to the ad hears it. */
    public void onAdClicked() {
    }

    /** Draws the view's controls (seconds left, sound, close) over the presenter's container. */
    public void setAdRenderer(BaseAdRenderer renderer) {
        // With no presenter or no container the renderer is never called.
        if (presenter != null && ((AdContext) presenter).adContainer != null) {
            renderer.render(((AdContext) presenter).adContainer);
        }
    }

    public void forwardEvent(AdRenderer3 type) {
        // The event reaches addTracker only when a detail page exists; otherwise it is dropped.
        DetailPage detailPage = presenter != null && ((AdContext) presenter).detailPage != null ? ((AdContext) presenter).detailPage : null;
        if (detailPage != null) {
            (presenter != null && ((AdContext) presenter).detailPage != null ? ((AdContext) presenter).detailPage : null)
                    .addTracker(type);
        }
    }
}
