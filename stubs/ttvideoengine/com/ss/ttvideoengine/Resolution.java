package com.ss.ttvideoengine;

/** Stand-in for the volcengine video engine SDK: the resolutions a video is offered in. */
public enum Resolution {
    Standard, High, SuperHigh, ExtremelyHigh
}
