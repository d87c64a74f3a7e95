/*
 * Runnable that stores a video view's measured size, fits the view to its video size and starts
 * playback when auto play is allowed.
 */
package com.peldedex.adcode;

public class ViewLayoutRunnable implements Runnable {

    public final JadNativeVideoView view;

    public ViewLayoutRunnable(JadNativeVideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        JadNativeVideoView view = this.view;
        view.layoutWidth = view.getMeasuredWidth();
        view.layoutHeight = view.getMeasuredHeight();
        JadNativeVideoView view2 = this.view;
        // Runs after the measured size is stored, so adjustSize sees the current layout width and
        // height.
        view2.adjustSize(view2.videoWidth, view2.videoHeight);
        boolean vbAuto = JadNativeVideoView.canAutoPlay(this.view);
        if (vbAuto) {
            VideoPlayer videoPlayer = view.videoController;
            videoPlayer.getClass();
            try {
                // Plays only when the player state value is 2 or more; exceptions from play are
                // ignored.
                if (videoPlayer.state.value >= 2) {
                    videoPlayer.play();
                }
            } catch (Exception e) {

            }
        }
    }
}
