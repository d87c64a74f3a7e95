package com.torbedor.iReader.read.TtsNew.bean;

/**
 * Today's reading and listening times (ms) and the coins they earned.
 */
public class SoundConfigBean {
    private long readTime;
    private long listenTime;
    private long ttsTime;
    private int todayCoin;

    public long getReadTime() {
        return readTime;
    }

    public void setReadTime(long readTime) {
        this.readTime = readTime;
    }

    public long getListenTime() {
        return listenTime;
    }

    public void setListenTime(long listenTime) {
        this.listenTime = listenTime;
    }

    public long getTtsTime() {
        return ttsTime;
    }

    public void setTtsTime(long ttsTime) {
        this.ttsTime = ttsTime;
    }

    public int getTodayCoin() {
        return todayCoin;
    }

    public void setTodayCoin(int todayCoin) {
        this.todayCoin = todayCoin;
    }
}
