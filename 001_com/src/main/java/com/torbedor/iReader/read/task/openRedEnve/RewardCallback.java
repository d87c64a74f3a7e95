package com.torbedor.iReader.read.task.openRedEnve;

/**
 * The red envelope dialog's asks: play one more reward video, or hand out the reward once all were watched.
 */
public interface RewardCallback {
    void onGetReward();

    void onWatchVideo();
}
