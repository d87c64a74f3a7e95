package com.peldedex.adcode;

import android.view.View;

/**
 * 视频面板的点击回调，将点击转发给广告回调中的点击监听器。
 */
public class PanelClickListener implements View.OnClickListener {
    public final RewardVideoController panel;

    public PanelClickListener(RewardVideoController panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.adShown || panel.released) {
            if (!panel.isReady) {
                panel.isReady = true;
            }

            // 转发给外部监听器
            if (panel.adCallback != null) {
                View container = panel.videoContainer;
                AdCallbackImpl callback = (AdCallbackImpl) panel.adCallback;
                AdClickListener clickListener = callback.clickListener;
                if (clickListener != null) {
                    clickListener.onAdClick(container, callback.adData);
                }
            }
        }
    }
}
