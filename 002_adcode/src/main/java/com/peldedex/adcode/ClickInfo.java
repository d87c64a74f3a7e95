package com.peldedex.adcode;

/**
 * Where and when the last touch on an own ad went down and up (TouchPositionTracker), for its click tracking.
 */
public class ClickInfo {
    public int downRawX;
    public int downRawY;
    public int downX;
    public int downY;
    public long downTime;
    public int upRawX;
    public int upRawY;
    public int upX;
    public int upY;
    public long upTime;
}
