package com.peldedex.adcode;

public class BatteryInfo {
    public int level;
}
