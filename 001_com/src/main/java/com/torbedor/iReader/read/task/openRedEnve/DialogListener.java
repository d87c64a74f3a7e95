package com.torbedor.iReader.read.task.openRedEnve;

/**
 * Told when the red envelope dialog shows and when it closes; resultCode 1: the account that logged in may not
 * claim the reward.
 */
public interface DialogListener {
    void onShow();

    void onDismiss(int resultCode);
}
