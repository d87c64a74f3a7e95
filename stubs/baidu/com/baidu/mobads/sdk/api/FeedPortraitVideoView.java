/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

/** A portrait video view: no video plays; play reports the first frame, pause and resume report themselves. */
public class FeedPortraitVideoView extends FrameLayout {
    private IFeedPortraitListener listener;
    public XAdNativeResponse adData;
    public boolean playing;

    public FeedPortraitVideoView(Context context) {
        super(context);
    }

    public void setUseDownloadFrame(boolean use) {
    }

    public void setShowProgress(boolean show) {
    }

    public void setProgressBackgroundColor(int color) {
    }

    public void setProgressBarColor(int color) {
    }

    public void setProgressHeightInDp(int height) {
    }

    public void setFeedPortraitListener(IFeedPortraitListener listener) {
        this.listener = listener;
    }

    public void setAdData(XAdNativeResponse adData) {
        this.adData = adData;
    }

    public void play() {
        playing = true;
        if (listener != null) {
            listener.playRenderingStart();
        }
    }

    public void pause() {
        if (playing && listener != null) {
            playing = false;
            listener.playPause();
        }
    }

    public void resume() {
        if (!playing && listener != null) {
            playing = true;
            listener.playResume();
        }
    }
}
