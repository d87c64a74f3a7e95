package com.peldedex.adcode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdContainerView extends View {
    public LifeCycleListener lifeCycleListener;
    public int lifeState;

    public AdContainerView(Context ctx) {
        super(ctx);
        this.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        this.lifeState = 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdContainerView.this.lifeState = 1;
                if (AdContainerView.this.lifeCycleListener != null) {
                    AdContainerView.this.lifeCycleListener.onAttached(AdContainerView.this);
                }

            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdContainerView.this.lifeState = -1;
                if (AdContainerView.this.lifeCycleListener != null) {
                    AdContainerView.this.lifeCycleListener.onDetached(AdContainerView.this);
                }

            }
        });
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public void setViewLifeCycleListener(final LifeCycleListener lifeCycleListener) {
        AdUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AdContainerView.this.lifeCycleListener = lifeCycleListener;
                if (AdContainerView.this.lifeState == 1) {
                    if (AdContainerView.this.lifeCycleListener != null) {
                        AdContainerView.this.lifeCycleListener.onAttached(AdContainerView.this);
                    }
                } else if (AdContainerView.this.lifeState == -1 && AdContainerView.this.lifeCycleListener != null) {
                    AdContainerView.this.lifeCycleListener.onDetached(AdContainerView.this);
                }

            }
        });
    }
}
