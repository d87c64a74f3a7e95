package com.peldedex.adcode;

import android.view.View;

/**
 * Follows the attach state of a video's texture view: once the view leaves the window, playback
 * is paused and marked to go on when the view comes back (CoverVideoView).
 */
public class AttachWatcher implements View.OnAttachStateChangeListener {
    public boolean bound;
    public View view;
    public boolean windowFocused;
    public VideoCallbacks callbacks;

    public interface VideoCallbacks {
        void setPlayOnAttach(boolean play);
    }

    public void checkState() {
        if (view != null && callbacks != null && !view.isAttachedToWindow()) {
            callbacks.setPlayOnAttach(true);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        windowFocused = v.hasWindowFocus();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // The view still reports itself attached during this callback, so mark it here directly.
        if (view != null && callbacks != null) {
            callbacks.setPlayOnAttach(true);
        }
    }
}
