package com.peldedex.adcode;

/**
 * Exposes a loaded content container (AdContainer) as the public ContentPage: its fragment, state and
 * video, load, button and page change events.
 */
public class ContentPage<T> implements com.peldedex.adsdk.starmsgapi.ContentPage<T> {
    public final AdContainer<T> container;

    public ContentPage(AdContainer<T> container) {
        this.container = container;
    }

    @Override
    public boolean isValid() {
        return container != null && container.isValid();
    }

    @Override
    public void refresh() {
        if (container != null) {
            container.refresh();
        }
    }

    @Override
    public boolean canBackPress() {
        return container != null && container.canBackPress();
    }

    @Override
    public void destroy() {
        if (container != null) {
            container.destroy();
        }
    }

    @Override
    public void setVideoListener(final VideoListener listener) {
        if (container == null) {
            return;
        }
        container.setVideoPlayListener(new AdContainer.VideoPlayListener() {
            @Override
            public void onVideoEnd(AdContainer.VideoInfo videoInfo) {
                if (listener != null) {
                    listener.onVideoPlayComplete(toItem(videoInfo));
                }
            }

            @Override
            public void onVideoPause(AdContainer.VideoInfo videoInfo) {
                if (listener != null) {
                    listener.onVideoPlayPaused(toItem(videoInfo));
                }
            }

            @Override
            public void onVideoPlayResume(AdContainer.VideoInfo videoInfo) {
                if (listener != null) {
                    listener.onVideoPlayResume(toItem(videoInfo));
                }
            }

            @Override
            public void onVideoProgress(AdContainer.VideoInfo videoInfo, int position, int duration) {
            }

            @Override
            public void onVideoStart(AdContainer.VideoInfo videoInfo) {
                if (listener != null) {
                    listener.onVideoPlayStart(toItem(videoInfo));
                }
            }
        });
    }

    @Override
    public void setVideoBtnClickListener(VideoBtnClickListener listener) {
        if (container != null) {
            container.setExposureListener(new VideoBtnClickAdapter(listener));
        }
    }

    @Override
    public void setPageChangeListener(OnPageChangeListener listener) {
        if (container != null) {
            container.setClickListener(new PageChangeAdapter(listener));
        }
    }

    /**
     * The container reports load errors only; play state and progress have no counterpart here.
     */
    @Override
    public void setPageLoadListener(final OnPageLoadListener listener) {
        if (container == null) {
            return;
        }
        container.setLoadListener(new AdContainer.LoadListener() {
            @Override
            public void onLoadError(int adType, String message) {
                if (listener != null) {
                    listener.onLoadError(adType, message);
                }
            }

            @Override
            public void onPlayStateChanged(int state) {
            }

            @Override
            public void onProgressChanged(int progress) {
            }
        });
    }

    @Override
    public T getFragment() {
        return container != null ? container.getFragment() : null;
    }

    /** The public item for a video the container plays: its url as the id, and its duration. */
    public static ContentItem toItem(AdContainer.VideoInfo videoInfo) {
        ContentItem item = new ContentItem();
        if (videoInfo != null) {
            item.id = videoInfo.url;
            item.duration = videoInfo.duration;
        }
        return item;
    }

    /** The app's button listener handed to the container (ContentPageAd) as its exposure listener. */
    public class VideoBtnClickAdapter implements AdContainer.ExposureListener {
        public final VideoBtnClickListener capturedListener;
        public final ContentPage<T> outer = ContentPage.this;

        public VideoBtnClickAdapter(VideoBtnClickListener listener) {
            this.capturedListener = listener;
        }
    }

    /** The app's page change listener handed to the container as its click listener. */
    public class PageChangeAdapter implements AdContainer.ClickListener {
        public final OnPageChangeListener capturedListener;
        public final ContentPage<T> outer = ContentPage.this;

        public PageChangeAdapter(OnPageChangeListener listener) {
            this.capturedListener = listener;
        }
    }

    /** The public item of a video the container reports. */
    public class ItemProxy extends ContentItem {
        public ItemProxy(AdContainer.VideoInfo videoInfo) {
            id = videoInfo.url;
            duration = videoInfo.duration;
        }
    }
}
