/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

/** A page of short videos; tryToRefresh() enters its first item. */
public class KsContentPage {
    private PageListener pageListener;
    private OnPageLoadListener loadListener;

    public static class ContentItem {
        public String id;
        public int position;
        public long videoDuration;
    }

    public interface PageListener {
        void onPageEnter(ContentItem item);

        void onPageResume(ContentItem item);

        void onPagePause(ContentItem item);

        void onPageLeave(ContentItem item);
    }

    public interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayCompleted(ContentItem item);

        void onVideoPlayError(ContentItem item, int what, int extra);
    }

    public interface KsVideoBtnClickListener {
        void onAvatarClick(int position);

        void onClickLikeBtn(int position, boolean like);

        void onCommentsClick(int position);
    }

    public interface OnPageLoadListener {
        void onLoadStart(KsContentPage page, int count);

        void onLoadFinish(KsContentPage page, int count);

        void onLoadError(KsContentPage page, String msg);
    }

    public void setPageListener(PageListener listener) {
        this.pageListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
    }

    public void setVideoBtnClickListener(KsVideoBtnClickListener listener) {
    }

    public void addPageLoadListener(OnPageLoadListener listener) {
        this.loadListener = listener;
    }

    public boolean onBackPressed() {
        return false;
    }

    public Object getFragment() {
        return null;
    }

    public void tryToRefresh() {
        if (loadListener != null) {
            loadListener.onLoadStart(this, 1);
            loadListener.onLoadFinish(this, 1);
        }
        if (pageListener != null) {
            ContentItem item = new ContentItem();
            item.id = "1";
            pageListener.onPageEnter(item);
        }
    }
}
