package com.milavex.sdk;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * A zero-size view put into a native ad's container that watches the container: shown when attached, an
 * impression and an exposure once the given share of the container has stayed on screen for the given time,
 * paused when it leaves the screen, removed when detached.
 */
public class AdVisibilityView extends View {
    private static final long CHECK_INTERVAL_MS = 200;

    public interface AdVisibilityStatusChangeListener {
        void onAdViewShow();

        void onAdViewImpression();

        void onAdViewPause();

        void onAdViewRemoved();

        void onAdBecomeVisible();

        void onAdDetached();

        void onExposure(boolean exposure);
    }

    private AdVisibilityStatusChangeListener listener;
    private float exposureRatio;
    private long exposureTime;
    private long visibleSince;
    private boolean visible;
    private boolean exposed;
    private boolean tracking;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            if (!tracking) {
                return;
            }
            checkVisibility();
            postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public AdVisibilityView(Context context) {
        super(context);
    }

    public void setAdVisibilityStatusChangeListener(AdVisibilityStatusChangeListener listener) {
        this.listener = listener;
    }

    public void startTracking(float exposureRatio, long exposureTime) {
        this.exposureRatio = exposureRatio;
        this.exposureTime = exposureTime;
        if (!tracking) {
            tracking = true;
            post(check);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAdViewShow();
        }
        if (tracking) {
            removeCallbacks(check);
            post(check);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(check);
        visible = false;
        if (listener != null) {
            listener.onAdViewRemoved();
            listener.onAdDetached();
        }
        super.onDetachedFromWindow();
    }

    private void checkVisibility() {
        View parent = getParent() instanceof View ? (View) getParent() : null;
        boolean nowVisible = parent != null && visibleShare(parent) >= exposureRatio;
        if (listener == null) {
            return;
        }
        if (nowVisible && !visible) {
            visible = true;
            visibleSince = System.currentTimeMillis();
            listener.onAdBecomeVisible();
            listener.onAdViewImpression();
        } else if (!nowVisible && visible) {
            visible = false;
            listener.onAdViewPause();
        }
        if (visible && !exposed && System.currentTimeMillis() - visibleSince >= exposureTime) {
            exposed = true;
            listener.onExposure(true);
        }
    }

    private static float visibleShare(View view) {
        int area = view.getWidth() * view.getHeight();
        Rect rect = new Rect();
        if (area <= 0 || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return 0f;
        }
        return rect.width() * rect.height() / (float) area;
    }
}
