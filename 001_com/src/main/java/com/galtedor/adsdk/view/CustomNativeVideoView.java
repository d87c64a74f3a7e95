package com.galtedor.adsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The base of native video views: hands its window's focus, attach/detach and visibility to one listener (visible:
 * resume, invisible: pause, gone: stop).
 */
public class CustomNativeVideoView extends FrameLayout {
    private WindowFocusListener windowFocusListener;

    public CustomNativeVideoView(Context context) {
        super(context);
    }

    public CustomNativeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWindowFocusChangeListener(WindowFocusListener listener) {
        this.windowFocusListener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (windowFocusListener != null) windowFocusListener.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (windowFocusListener == null) return;
        if (visibility == VISIBLE) {
            windowFocusListener.onResume();
        } else if (visibility == INVISIBLE) {
            windowFocusListener.onPause();
        } else {
            windowFocusListener.onStop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (windowFocusListener != null) windowFocusListener.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (windowFocusListener != null) windowFocusListener.onDetachedFromWindow();
    }
}
