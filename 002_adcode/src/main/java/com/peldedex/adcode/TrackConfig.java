package com.peldedex.adcode;

/**
 * How tracking events are sent: queued events go to the ad server once flushCount of them wait,
 * or flushDelay milliseconds after the first; debug prints each event.
 */
public class TrackConfig {
    public boolean debug;
    public int flushCount = 20;
    public int flushDelay = 15000;
}
