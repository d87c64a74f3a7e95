package com.torbedor.iReader.task.gold.task;

/** Told of the reading-time gold task's timing: start, progress, each finished step and the end. */
public interface ITimingProgress {
    void onStartTiming();

    void onProgressChange(int progress);

    void onCompleteSingleTiming(String goldNotice, int goldNum);

    void onCompleteAllTiming();
}
