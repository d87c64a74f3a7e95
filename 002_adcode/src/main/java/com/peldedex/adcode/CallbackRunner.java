package com.peldedex.adcode;

public class CallbackRunner implements Runnable {
    public final LifeCycleView view;

    public CallbackRunner(LifeCycleView lifeCycleView) {
        this.view = lifeCycleView;
    }

    @Override // java.lang.Runnable
    public void run() {
        LifeCycleView lifeCycleView = this.view;
        LifeCycleListener listener = lifeCycleView.lifeCycleListener;
        if (listener != null) {
            listener.onDetach(lifeCycleView);
        }
        this.view.lifeCycleListener = null;
    }
}
