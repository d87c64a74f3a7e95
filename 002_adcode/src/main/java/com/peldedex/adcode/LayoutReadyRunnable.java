package com.peldedex.adcode;

/**
 * Runs once the reward video's screen is laid out (RewardVideoController): the video's bounds on screen become the
 * click area its tracking reports.
 */
public class LayoutReadyRunnable implements Runnable {
    public final RewardVideoController controller;

    public LayoutReadyRunnable(RewardVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.videoContainer != null) {
            int[] location = new int[2];
            controller.videoContainer.getLocationOnScreen(location);
            AdState area = controller.eventBus;
            area.left = location[0];
            area.top = location[1];
            area.right = location[0] + controller.videoContainer.getWidth();
            area.bottom = location[1] + controller.videoContainer.getHeight();
        }
    }
}
