package com.torbedor.iReader.task.gold.task;

/** One gold (coin) reading task: its id, how long to read (minutes), the coins it gives and the time read so far. */
public class GoldTask {
    private String taskId;
    private int duration;
    private int goldNum;
    private int progress;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    /** The coins, as the task offers them (the reward). */
    public int getReward() {
        return goldNum;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
