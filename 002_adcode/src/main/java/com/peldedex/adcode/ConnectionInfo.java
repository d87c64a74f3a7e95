package com.peldedex.adcode;

/**
 * The device's connection as the ad requests report it.
 */
public class ConnectionInfo {
    public String networkType;
    public String carrier;
    public int connectionType;
    public String networkSubtype;
}
