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
     * Callbacks for the video ad lifecycle. This class only stores the listener and never calls
     * it.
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
    }

    public VideoAdListener getListener() {
        return listener;
    }

    public void setListener(VideoAdListener listener2) {
        this.listener = listener2;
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
