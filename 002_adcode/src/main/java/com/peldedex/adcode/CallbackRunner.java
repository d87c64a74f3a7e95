package com.peldedex.adcode;

public class CallbackRunner implements Runnable {
    public final AdContainerView view;

    public CallbackRunner(AdContainerView lifeCycleView) {
        this.view = lifeCycleView;
    }

    @Override // java.lang.Runnable
    public void run() {
        AdContainerView lifeCycleView = this.view;
        LifeCycleListener listener = lifeCycleView.lifeCycleListener;
        if (listener != null) {
            listener.onDetached(lifeCycleView);
        }
        this.view.lifeCycleListener = null;
    }
}
