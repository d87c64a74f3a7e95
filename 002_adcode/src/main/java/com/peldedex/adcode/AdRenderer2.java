package com.peldedex.adcode;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The own splash's skip control (SplashAdView's lifecycle handler): puts the skip button in the splash's top right
 * corner and hands it to the splash view (callback); the button skips while the splash runs, not while it is
 * paused (the ad's page open) or off the window.
 */
public class AdRenderer2 implements AdRenderer3 {
    public final AdData2 adData;
    public ListenerHolder callback;
    public SplashSkipView skipView;

    public AdRenderer2(AdData2 adData) {
        this.adData = adData;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void render(ViewGroup viewGroup) {
        if (skipView != null || callback == null) {
            return;
        }
        skipView = new SplashSkipView(viewGroup.getContext());
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onSkip();
                }
            }
        });
        int margin = ViewUtils.dpToPx(viewGroup.getContext(), 16.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        params.setMargins(margin, margin, margin, margin);
        viewGroup.addView(skipView, params);
        callback.setSkipView(skipView);
    }

    public void pause() {
        if (skipView != null) {
            skipView.setEnabled(false);
        }
    }

    public void resume() {
        if (skipView != null) {
            skipView.setEnabled(true);
        }
    }

    public void stop() {
        pause();
    }

    public void onAttach() {
        resume();
    }

    public void onDetach() {
        pause();
    }

    public void destroy() {
        if (skipView != null && skipView.getParent() != null) {
            ((ViewGroup) skipView.getParent()).removeView(skipView);
        }
        skipView = null;
        callback = null;
    }
}
