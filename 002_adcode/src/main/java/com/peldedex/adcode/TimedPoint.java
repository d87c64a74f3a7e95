package com.peldedex.adcode;

public class TimedPoint {
    public int x;
    public int y;
    public long timestamp;

    public TimedPoint(float x, float y, int radius, long time) {
        this.x = (int) x;
        this.y = (int) y;
        this.timestamp = time;
    }
}
