package com.torbedor.iReader.read.task;

/** The reading coin task running now: the strategy the server gave it under (reported when its coins are taken). */
public class CoinTaskInfo {
    public String strategyId;
}
