/*
 * Contract for an ad holder that hands out its content as a fragment of type T and reports
 * loading, clicks, exposure and video playback through the four listener setters. ClickListener
 * and ExposureListener declare no methods, so implementing them requires nothing.
 */
package com.peldedex.adcode;

public interface AdContainer<T> {
    boolean canBackPress();

    void destroy();

    T getFragment();

    boolean isValid();

    void refresh();

    void setClickListener(ClickListener clickListener);

    void setExposureListener(ExposureListener exposureListener);

    void setLoadListener(LoadListener loadListener);

    void setVideoPlayListener(VideoPlayListener videoPlayListener);


    public static interface ClickListener {
    }

    public static interface ExposureListener {
    }


    /**
     * Passes a video's url and duration to every VideoPlayListener callback, so a listener can
     * tell which video an event belongs to.
     */
    public static class VideoInfo {
        public long duration;
        public String url;

        public VideoInfo(String url, long duration) {
            this.url = url;
            this.duration = duration;
        }
    }

    public static interface LoadListener {
        void onLoadError(int i, String str);

        void onPlayStateChanged(int i);

        void onProgressChanged(int i);
    }



    public static interface VideoPlayListener {
        void onVideoEnd(VideoInfo videoInfo);

        void onVideoPause(VideoInfo videoInfo);

        void onVideoPlayResume(VideoInfo videoInfo);

        void onVideoProgress(VideoInfo videoInfo, int i, int i2);

        void onVideoStart(VideoInfo videoInfo);
    }

}
