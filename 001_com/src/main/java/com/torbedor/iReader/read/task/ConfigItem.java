/*
 * Holds one task's settings and progress as plain fields with getters and setters. status takes
 * one of the three constants below, and factor comes with a start and end time that
 * inMultipleStatusTime checks against the current clock. Fields read by toString are the ones most
 * useful in logs.
 */
package com.torbedor.iReader.read.task;

public class ConfigItem {
    // 任务未领取
    public static final int TASK_STATUS_UNRECEIVED = 2;
    // 任务已领取
    public static final int TASK_STATUS_RECEIVED = 1;
    // 任务初始状态
    public static final int TASK_STATUS_INIT = 0;
    /**
     * Protected so subclasses in the package can use these fields directly.
     */
    protected String id;
    protected int time;
    protected int coin;
    protected int type;
    protected int status;
    private int prestigeNum;
    private int noAdTime;
    private int coin2Cash;
    private long doneTime;
    private String voiceUrl;
    private boolean hasShow;
    private long factorStartTime;
    private long factorEndTime;
    private double factor;

    public int getCoin() {
        return coin;
    }

    public int getCoin2Cash() {
        return coin2Cash;
    }

    public double getFactor() {
        return factor;
    }

    public long getFactorEndTime() {
        return factorEndTime;
    }

    public long getFactorStartTime() {
        return factorStartTime;
    }

    public String getId() {
        return id;
    }

    public int getNoAdTime() {
        return noAdTime;
    }

    public int getPrestigeNum() {
        return prestigeNum;
    }

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    /**
     * True only when both bounds are positive, end is after start, and now lies in [start, end]
     * inclusive; the comparison with System.currentTimeMillis means the bounds are epoch
     * milliseconds. Example: start 1000, end 2000, now 2000 gives true; start and end both 1000
     * give false.
     */
    public boolean inMultipleStatusTime() {
        long currentTime = System.currentTimeMillis();
        return getFactorStartTime() > 0 && getFactorEndTime() > 0 && getFactorEndTime() > getFactorStartTime() &&
                currentTime >= getFactorStartTime() && getFactorEndTime() >= currentTime;
    }

    public boolean isHasShow() {
        return hasShow;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setCoin2Cash(int coin2Cash) {
        this.coin2Cash = coin2Cash;
    }

    public void setDoneTime(long doneTime) {
        this.doneTime = doneTime;
    }

    public void setFactor(double factor) {
        this.factor = factor;
    }

    public void setFactorEndTime(long factorEndTime) {
        this.factorEndTime = factorEndTime;
    }

    public void setFactorStartTime(long factorStartTime) {
        this.factorStartTime = factorStartTime;
    }

    public void setHasShow(boolean hasShow) {
        this.hasShow = hasShow;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNoAdTime(int noAdTime) {
        this.noAdTime = noAdTime;
    }

    public void setPrestigeNum(int prestigeNum) {
        this.prestigeNum = prestigeNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    /**
     * Leaves out voiceUrl and doneTime.
     */
    @Override
    public String toString() {
        return "ConfigItem{" +
                "id=" + id +
                ", time=" + time +
                ", coin=" + coin +
                ", type=" + type +
                ", status=" + status +
                ", prestigeNum=" + prestigeNum +
                ", noAdTime=" + noAdTime +
                ", coin2Cash=" + coin2Cash +
                ", hasShow=" + hasShow +
                ", factorStartTime=" + factorStartTime +
                ", factorEndTime=" + factorEndTime +
                ", factor=" + factor +
                '}';
    }

}
