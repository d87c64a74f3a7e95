package com.torbedor.iReader.task.gold.task;

/** The reading page's timing listener, also told when a single timing step starts. */
public interface BookBrowserITimingProgress extends ITimingProgress {
    void onStartSingleTask(int progress);
}
