/*
 * Wraps a KsContentPage as an ad container. load runs the SDK helper first, then on the handler
 * builds the scene and the page and hands this object to the callback. The setters belong after
 * that, because each one returns early while contentPage is null. One shared ContentPageListener
 * is attached lazily and records the item last entered in currentItem, which the button callbacks
 * read. destroy detaches every SDK listener and drops the click callback.
 */
package com.peldedex.adcode;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.peldedex.adsdk.starmsgapi.ContentPage;

/**
 * 内容页广告
 */
public class ContentPageAd extends BaseAdAdapter {
    /**
     * Null until the task posted by load runs, so the setters do nothing before that.
     */
    public KsContentPage contentPage;

    public ContentPageListener pageListener;

    /**
     * Item last entered, written by ContentPageListener.onPageEnter; while still null, the button
     * callbacks use VideoInfo("0", 0) instead.
     */
    public AdContainer.VideoInfo currentItem;

    /**
     * Lets ensurePageListener set the SDK page listener only once.
     */
    public boolean listenerAttached = false;

    public ContentPageAd(Context context, AdInfo mAdInfo, RequestCallback adListener) {
        super(context, mAdInfo, adListener);
    }

    @Override
    public void load() {
        AdInfo adInfo = this.adInfo;
        String codeId = adInfo.codeId;
        // Title and subTitle go to the SDK helper; the page is only created after it reports
        // success, and then on the handler's thread.
        FullScreenSdkHelper.init(appContext, adInfo.title, adInfo.subTitle, new OnSuccessListener() {
            @Override
            public void onSuccess() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        long cid = 0;
                        // A codeId that does not parse as a long leaves the scene id at 0 instead
                        // of failing the load.
                        try {
                            cid = Long.parseLong(codeId);
                        } catch (Exception ignored) {
                        }
                        KsScene scene = new KsScene.Builder(cid).build();
                        contentPage = KsAdSDK.getLoadManager().loadContentPage(scene);
                        // The container is reported right after loadContentPage, with no check on
                        // what it returned.
                        if (callback != null) {
                            callback.onAdContainer(ContentPageAd.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronised on this, like getPageListener, so two setters racing still attach one listener;
     * setExposureListener and setClickListener call it only after their null check on contentPage.
     */
    public final void ensurePageListener() {
        synchronized (this) {
            if (!listenerAttached) {
                listenerAttached = true;
                contentPage.setPageListener(getPageListener());
            }
        }
    }

    @Override
    public void setExposureListener(final AdContainer.ExposureListener callback) {
        if (contentPage == null) {
            return;
        }
        ensurePageListener();
        // Each button event takes the item from currentItem and forwards it, wrapped in the
        // adapter's ItemProxy, to the listener the adapter captured; the SDK's position argument
        // is not passed on.
        contentPage.setVideoBtnClickListener(new KsContentPage.KsVideoBtnClickListener() {
            @Override
            public void onAvatarClick(int pos) {
                if (callback != null) {
                    AdContainer.VideoInfo tag = currentItem;
                    if (tag == null) {
                        tag = new AdContainer.VideoInfo("0", 0);
                    }
                    // callback must be a com.peldedex.adcode.ContentPage.VideoBtnClickAdapter, or this cast
                    // throws.
                    com.peldedex.adcode.ContentPage.VideoBtnClickAdapter wrapper = (com.peldedex.adcode.ContentPage.VideoBtnClickAdapter) callback;
                    ContentPage.VideoBtnClickListener l = wrapper.capturedListener;
                    if (l != null) {
                        l.onAvatarClick(wrapper.outer.new ItemProxy(tag));
                    }
                }
            }

            @Override
            public void onClickLikeBtn(int pos, boolean like) {
                if (callback != null) {
                    AdContainer.VideoInfo tag = currentItem;
                    if (tag == null) {
                        tag = new AdContainer.VideoInfo("0", 0);
                    }
                    com.peldedex.adcode.ContentPage.VideoBtnClickAdapter wrapper = (com.peldedex.adcode.ContentPage.VideoBtnClickAdapter) callback;
                    ContentPage.VideoBtnClickListener l = wrapper.capturedListener;
                    if (l != null) {
                        l.onClickLikeBtn(wrapper.outer.new ItemProxy(tag), like);
                    }
                }
            }

            @Override
            public void onCommentsClick(int pos) {
                if (callback != null) {
                    AdContainer.VideoInfo tag = currentItem;
                    if (tag == null) {
                        tag = new AdContainer.VideoInfo("0", 0);
                    }
                    com.peldedex.adcode.ContentPage.VideoBtnClickAdapter wrapper = (com.peldedex.adcode.ContentPage.VideoBtnClickAdapter) callback;
                    ContentPage.VideoBtnClickListener l = wrapper.capturedListener;
                    if (l != null) {
                        l.onCommentsClick(wrapper.outer.new ItemProxy(tag));
                    }
                }
            }
        });
    }


    @Override
    public boolean canBackPress() {
        if (contentPage == null) {
            return true;
        }
        // onBackPressed returns true when the page consumed the key, so true here means the host
        // may handle back itself.
        return !contentPage.onBackPressed(); // 是否拦截返回键
    }

    @Override
    public void destroy() {
        // All four SDK listeners are detached so the page keeps no references back into this
        // object, and the shared listener loses its click callback.
        super.destroy();
        if (contentPage != null) {
            contentPage.setVideoListener(null);
            contentPage.setPageListener(null);
            contentPage.setVideoBtnClickListener(null);
            contentPage.addPageLoadListener(null);
        }
        if (pageListener != null) {
            pageListener.callback = null;
        }
    }

    @Override
    public int getAdType() {
        return 10;
    }

    @Override
    public Object getFragment() {
        Object f = null;
        // Looked up by reflection; any failure, including a null contentPage, ends in a null
        // result.
        try {
            f = Class.forName("com.kwad.sdk.api.KsContentPage")
                    .getDeclaredMethod("getFragment")
                    .invoke(contentPage);
        } catch (Throwable ignored) {
        }
        return f;
    }

    @Override
    public boolean isValid() {
        return super.isValid();
    }

    @Override
    public void refresh() {
        if (contentPage != null) {
            contentPage.tryToRefresh();
        }
    }

    private ContentPageListener getPageListener() {
        synchronized (this) {
            // Created on first use and then reused, so every setter configures the same listener
            // instance.
            if (pageListener == null) {
                pageListener = new ContentPageListener();
            }
            return pageListener;
        }
    }

    @Override
    public void setVideoPlayListener(final AdContainer.VideoPlayListener callback) {
        if (contentPage != null) {
            // Each SDK callback wraps the item's id and videoDuration in a new VideoInfo; a play
            // error goes to onVideoProgress together with the SDK's two int codes.
            contentPage.setVideoListener(new KsContentPage.VideoListener() {
                @Override
                public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                    if (callback != null) {
                        callback.onVideoStart(new AdContainer.VideoInfo(contentItem.id, contentItem.videoDuration));
                    }
                }

                @Override
                public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                    if (callback != null) {
                        callback.onVideoPlayResume(new AdContainer.VideoInfo(contentItem.id, contentItem.videoDuration));
                    }
                }

                @Override
                public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                    if (callback != null) {
                        callback.onVideoEnd(new AdContainer.VideoInfo(contentItem.id, contentItem.videoDuration));
                    }
                }

                @Override
                public void onVideoPlayError(KsContentPage.ContentItem contentItem, int i, int i2) {
                    if (callback != null) {
                        callback.onVideoProgress(new AdContainer.VideoInfo(contentItem.id, contentItem.videoDuration), i, i2);
                    }
                }

                @Override
                public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                    if (callback != null) {
                        callback.onVideoPause(new AdContainer.VideoInfo(contentItem.id, contentItem.videoDuration));
                    }
                }
            });
        }
    }

    @Override
    public void setClickListener(final AdContainer.ClickListener callback) {
        if (contentPage == null) {
            return;
        }
        ensurePageListener();
        // Only one click callback is kept: a later call replaces the earlier one on the shared
        // listener.
        getPageListener().callback = callback;
    }

    @Override
    public void setLoadListener(final AdContainer.LoadListener callback) {
        if (contentPage != null) {
            // Load start and finish pass the SDK's int to onPlayStateChanged and
            // onProgressChanged; a load error is reported with the content-load error code and the
            // SDK message.
            contentPage.addPageLoadListener(new KsContentPage.OnPageLoadListener() {
                @Override
                public void onLoadStart(KsContentPage ksContentPage, int i) {
                    if (callback != null) {
                        callback.onPlayStateChanged(i);
                    }
                }

                @Override
                public void onLoadFinish(KsContentPage ksContentPage, int i) {
                    if (callback != null) {
                        callback.onProgressChanged(i);
                    }
                }

                @Override
                public void onLoadError(KsContentPage ksContentPage, String s) {
                    if (callback != null) {
                        callback.onLoadError(AdErrorCode.SDK_CONTENT_LOAD_REQUEST_ERROR.errorCode, s);
                    }
                }
            });
        }
    }

    /**
     * The single page listener for the SDK page; besides forwarding page changes, it keeps
     * currentItem up to date for the exposure callbacks.
     */
    public class ContentPageListener implements KsContentPage.PageListener {

        public AdContainer.ClickListener callback;

        @Override
        public void onPageEnter(KsContentPage.ContentItem contentItem) {
            AdContainer.VideoInfo tag = new AdContainer.VideoInfo(contentItem.id, contentItem.videoDuration);
            // Set before the callback check, so button events get the latest item even when no
            // click callback was given.
            currentItem = tag;
            if (callback != null) {
                // 回调
                int position = contentItem.position;
                // callback must be a com.peldedex.adcode.ContentPage.PageChangeAdapter, or this cast throws.
                com.peldedex.adcode.ContentPage.PageChangeAdapter wrapper = (com.peldedex.adcode.ContentPage.PageChangeAdapter) callback;
                ContentPage.OnPageChangeListener l = wrapper.capturedListener;
                if (l != null) {
                    l.onPageChange(position, wrapper.outer.new ItemProxy(tag));
                }
            }
        }

        /**
         * Leave, resume and pause events are not used.
         */
        @Override
        public void onPageLeave(KsContentPage.ContentItem contentItem) {

        }

        @Override
        public void onPageResume(KsContentPage.ContentItem contentItem) {

        }

        @Override
        public void onPagePause(KsContentPage.ContentItem contentItem) {

        }
    }
}
