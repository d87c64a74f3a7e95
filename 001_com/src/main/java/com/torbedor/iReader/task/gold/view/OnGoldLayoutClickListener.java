package com.torbedor.iReader.task.gold.view;

/** Told of a tap on the gold progress: on the progress itself, or on the log-in prompt. */
public interface OnGoldLayoutClickListener {
    void onProgressLayoutClick();

    void onUnloginLayoutClick();
}
