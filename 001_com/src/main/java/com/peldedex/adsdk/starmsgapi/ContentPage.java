/*
 * Describes an embeddable content feed page whose UI comes from getFragment as type T. Setters
 * attach four kinds of listener: load progress, page swipes, video playback and button taps. Page,
 * video and button callbacks name the entry they concern with a ContentItem, and the load
 * callbacks name it by adType.
 */
package com.peldedex.adsdk.starmsgapi;

public interface ContentPage<T> {
    interface OnPageLoadListener {
        /**
         * Each load callback carries the adType it reports on, so a single listener can tell the
         * events apart.
         */
        void onLoadStart(int adType);

        /**
         * 加载完成
         */
        void onLoadFinish(int adType);

        /**
         * 加载失败
         */
        void onLoadError(int adType, String errorMsg);
    }

    interface OnPageChangeListener {
        /**
         * position comes paired with the ContentItem now shown, so neither needs to be looked up
         * separately.
         */
        void onPageChange(int position, ContentItem item);
    }

    interface VideoListener {
        void onVideoPlayStart(ContentItem item);

        void onVideoPlayPaused(ContentItem item);

        void onVideoPlayResume(ContentItem item);

        void onVideoPlayComplete(ContentItem item);

        /**
         * The error arrives as two raw ints, errorCode and errExtra, together with the affected
         * item.
         */
        void onVideoPlayError(ContentItem item, int errorCode, int errExtra);
    }

    interface VideoBtnClickListener {
        /**
         * 评论按钮被点击
         */
        void onCommentsClick(ContentItem item);

        /**
         * 点赞按钮点击
         */
        void onClickLikeBtn(ContentItem item, boolean isLike);

        /**
         * 头像被点击
         */
        void onAvatarClick(ContentItem item);
    }


    /**
     * 该接口创建的视图控件有效
     */
    boolean isValid();

    /**
     * 刷新视频
     */
    void refresh();

    /**
     * 是否可以返回
     */
    boolean canBackPress();

    /**
     * 当前不需要该对象后，释放
     */
    void destroy();

    /**
     * 设置播放回调监听器
     */
    void setVideoListener(VideoListener listener);

    /**
     * 设置视频按钮点击监听
     */
    void setVideoBtnClickListener(VideoBtnClickListener listener);

    /**
     * 设置页面滑动监听器
     */
    void setPageChangeListener(OnPageChangeListener listener);

    /**
     * 设置加载回调监听器
     */
    void setPageLoadListener(OnPageLoadListener listener);
    /**
     * 获取页面Fragment
     */
    T getFragment();

    /**
     * Plain data holder with public, mutable id and duration fields; for id "a1" and duration 30,
     * toString gives ContentItem{id='a1', duration=30}.
     */
    class ContentItem{
        public String id;
        public long duration;
        @Override
        public String toString() {
            return "ContentItem{" +
                    "id='" + id + '\'' +
                    ", duration=" + duration +
                    '}';
        }
    }
}
