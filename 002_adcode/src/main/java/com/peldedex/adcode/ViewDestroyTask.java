package com.peldedex.adcode;

/**
 * Tears an ad's AdContainerView down on the main thread once its ad is destroyed: the view no longer tells the ad
 * of its window.
 */
public class ViewDestroyTask implements Runnable {
    public final AdContainerView view;

    public ViewDestroyTask(AdContainerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.lifeCycleListener = null;
        view.lifeState = -1;
    }
}
