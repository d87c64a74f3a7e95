package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.view.View;

/**
 * A view without size placed beside an ad view: it tells when it is attached or detached, when the
 * window shows or hides it, and (while checking is on) the first time the watched ad view is on screen.
 */
public class ViewShowStateObserver extends View {
    private static final long CHECK_INTERVAL = 200;
    private final View watched;
    private ViewShowStateListener listener;
    private boolean needCheckingShow;
    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            checkShown();
        }
    };

    public interface ViewShowStateListener {
        void onAttached();

        void onDetached();

        void onViewShown(View view);

        void onVisibilityChanged(boolean visible);
    }

    public ViewShowStateObserver(Context context, View watched) {
        super(context);
        this.watched = watched;
    }

    public void setViewShowStateChangeListener(ViewShowStateListener listener) {
        this.listener = listener;
    }

    public void setNeedCheckingShow(boolean needCheckingShow) {
        this.needCheckingShow = needCheckingShow;
        removeCallbacks(checkTask);
        if (needCheckingShow) {
            post(checkTask);
        }
    }

    private void checkShown() {
        if (!needCheckingShow || !isAttachedToWindow()) {
            return;
        }
        if (ViewVisibilityChecker.isVisible(watched)) {
            if (listener != null) {
                listener.onViewShown(watched);
            }
        } else {
            postDelayed(checkTask, CHECK_INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAttached();
        }
        setNeedCheckingShow(needCheckingShow);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(checkTask);
        if (listener != null) {
            listener.onDetached();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener != null && isAttachedToWindow()) {
            listener.onVisibilityChanged(visibility == View.VISIBLE);
        }
    }
}
