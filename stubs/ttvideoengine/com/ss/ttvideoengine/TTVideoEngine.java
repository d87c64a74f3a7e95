package com.ss.ttvideoengine;

/** Stand-in for the volcengine video engine SDK: a player engine taking int options and an asynchronous release. */
public class TTVideoEngine {
    public void setIntOption(int key, int value) {
    }

    public void releaseAsync() {
    }
}
