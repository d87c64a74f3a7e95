package com.torbedor.iReader.JNI.engine;

/**
 * Stand-in for the native layout engine: a stretch of text between two positions.
 */
public class JNIPositionContent {
    public String positionS;
    public String positionE;
    public String content;
}
