package com.galtedor.adsdk.base;

import android.content.Context;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.bean.TouchData;
import com.galtedor.adsdk.comm.PackageUtils;

/**
 * Ad data for video ads. It carries the request and position ids that the click report needs.
 */
public class VideoAdData extends BaseAdData {
    public static final String TAG = GaltedorSDK.TAG + "BaseAdVideoData";

    public String reqId;
    public String posId;
    private VideoAdListener listener;
    public boolean skipEnabled = false;

    /**
     * The box dialog, a card of the ad over the video: box_enabled 1 lets gestures on it act,
     * box_hint is its prompt, box_delay opens it that many ms into the video (0: never).
     */
    public int box_enabled;
    public String box_hint;
    public int box_delay;
    /** hand_guide 1 shows a tapping hand over the action button. */
    public int hand_guide;

    /**
     * Callbacks for the video ad lifecycle. This class only stores the listener; the reward video
     * screen calls it.
     */
    public interface VideoAdListener {
        void onAdShow();

        void onAdClick(TouchData touchData);

        void onAdClose();

        void onVideoPause();

        void onVideoResume();

        void onVideoError();

        void onVideoComplete();

        void onAdSkip();

        void onAdExpose();

        void onReward();

        void onVideoStart();

        void onVideoReady();

        void onVideo25Per();

        void onVideo50Per();

        void onVideo75Per();

        void onVideoEnd();

        void onVideoClose();

        void onDownloadStart();

        void onDownloadFinish();

        /** A click on the ad in the screen, to be reported and acted on. */
        void reportClick(TouchData touchData);
    }

    public VideoAdListener getListener() {
        return listener;
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isBoxEnabled() {
        return box_enabled == 1;
    }

    public String getBoxHint() {
        return box_hint;
    }

    public boolean hasDelayedBoxDialog() {
        return box_delay > 0;
    }

    public long getBoxDialogDelay() {
        return box_delay;
    }

    /** The end card takes clicks (endcard_range 1). */
    public boolean isEndCardEnabled() {
        return endcard_range == 1;
    }

    public boolean isHandGuideEnabled() {
        return hand_guide == 1;
    }

    public VideoAdData(Context context) {
        super(context);
    }

    /**
     * Clicks are reported against the full screen size of the stored context, together with reqId
     * and posId. Both ids should be set before any click.
     */
    public void reportClick(TouchData touchData) {
        innerReportClick(PackageUtils.getScreenWidth(mContext), PackageUtils.getScreenHeight(mContext), touchData, reqId, posId, true);
    }
}
