package com.torbedor.iReader.core.serializedEpub.bean;

import android.text.TextUtils;

/**
 * The ecpm chapter lock's settings from the ad plugin (EcpmLockManager): from which chapter the lock applies, after
 * how much reading today (s), how often it may come back (s), which books (0 all, 1 not special, 2 special ones) and
 * the ARPU rule for earlier chapters (minutes read, lowest eCPM, times a day).
 */
public class LockConfig {
    private String id;
    private long readTime;
    private int startChapterId;
    private int intervalTime;
    private int bookType;
    private boolean arpuShow;
    private int arpuTime;
    private float arpuMinValue;
    private int arpuDailyFrequency;

    /** The plugin sent a lock (it carries an id). */
    public boolean isValidate() {
        return !TextUtils.isEmpty(id);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public long getReadTime() { return readTime; }
    public void setReadTime(long readTime) { this.readTime = readTime; }
    public int getStartChapterId() { return startChapterId; }
    public void setStartChapterId(int startChapterId) { this.startChapterId = startChapterId; }
    public int getIntervalTime() { return intervalTime; }
    public void setIntervalTime(int intervalTime) { this.intervalTime = intervalTime; }
    public int getBookType() { return bookType; }
    public void setBookType(int bookType) { this.bookType = bookType; }
    public boolean isArpuShow() { return arpuShow; }
    public void setArpuShow(boolean arpuShow) { this.arpuShow = arpuShow; }
    public int getArpuTime() { return arpuTime; }
    public void setArpuTime(int arpuTime) { this.arpuTime = arpuTime; }
    public float getArpuMinValue() { return arpuMinValue; }
    public void setArpuMinValue(float arpuMinValue) { this.arpuMinValue = arpuMinValue; }
    public int getArpuDailyFrequency() { return arpuDailyFrequency; }
    public void setArpuDailyFrequency(int arpuDailyFrequency) { this.arpuDailyFrequency = arpuDailyFrequency; }

    @Override
    public String toString() {
        return "LockConfig{id=" + id + ", startChapterId=" + startChapterId + ", readTime=" + readTime + "}";
    }
}
