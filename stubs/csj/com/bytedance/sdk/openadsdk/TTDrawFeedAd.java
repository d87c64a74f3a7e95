/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk.TTDrawFeedAd): only the members the project calls. */
package com.bytedance.sdk.openadsdk;

/** A full-screen (draw) feed ad; the stand-in's are images like its feed ads. */
public class TTDrawFeedAd extends TTFeedAd {
    public interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }

    TTDrawFeedAd(int index) {
        super(index);
    }

    public void setDrawVideoListener(DrawVideoListener listener) {
    }
}
