package com.torbedor.iReader.read.task.openRedEnve;

/** Told the reward of an opened red envelope (requestReward), or the server's message when there is none. */
public interface RewardResultCallback {
    void onSuccess(Reward reward);

    void onFail(String msg);
}
