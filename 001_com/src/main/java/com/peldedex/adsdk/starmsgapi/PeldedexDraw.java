/*
 * Draw video ad whose view is produced by render. The render outcome goes to RenderListener,
 * together with the view and its width and height. Playback events and progress go to
 * VideoListener, and show and click events go to AdInteractionListener. Because it extends
 * IAdBidding, it also carries the bidding report methods.
 */
package com.peldedex.adsdk.starmsgapi;

import android.view.View;

import com.peldedex.adsdk.BaseAd;

import java.util.Map;

public interface PeldedexDraw extends BaseAd, IAdBidding {
    @Override
	Map<String, Object> getExtraInfo();

    int getInteractionType();

    void setAdInteractionListener(AdInteractionListener listener);

    void setRenderListener(RenderListener renderListener);

    void setVideoListener(VideoListener videoListener);

    /**
     * 渲染广告view
     */
    void render();

    /**
     * 恢复广告
     */
    void resume();

    /**
     * 广告view有效
     */
    boolean isValid();

    /**
     * 销毁资源
     */
    void destroy();

    /**
     * 获取广告view
     */
    View getAdView();

    /**
     * 广告渲染监听器
     */
    interface RenderListener {
        /**
         * Width and height are passed as floats along with the rendered adView.
         */
        void onRenderSuccess(View adView, float width, float height);

        /**
         * A failure still passes the adView, together with the error code and message.
         */
        void onRenderFail(View adView, int code, String message);
    }

    interface AdInteractionListener {
        void onAdShow();            // 广告展示

        void onAdClicked();         // 广告点击
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoAdStartPlay();

        /**
         * 广告视频暂停播放
         */
        void onVideoAdPaused();

        /**
         * 广告视频继续播放
         */
        void onVideoAdContinuePlay();

        void onVideoAdComplete();

        /**
         * Playback errors arrive here as code and message, apart from the render failures reported
         * through RenderListener.
         */
        void onVideoError(int code, String message);

        /**
         * 获取视频进度
         *
         * @param currentPosition 当前播放的位置
         * @param duration        视频总长度
         */
        void onVideoProgressUpdate(long currentPosition, long duration);
    }
}
